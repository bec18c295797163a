/*
 * Settings screen that shows the size of the external cache and offers feedback, about, update
 * check, cache clearing and logout. onCreate sums the cache folder recursively through
 * getFolderSize and shows the total in whole megabytes. The update check sends the installed
 * versionName to the server and offers to open a download URL when the reported version differs.
 * Logout clears the image caches, finishes every activity held in MyApplictions.list and notifies
 * the server, then wipes five local tables and opens the login screen.
 */
package com.zenreria.me.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.base.MyApplictions;
import com.zenreria.ui.LoginAllActivity;
import com.zenreria.ui.R;
import com.zenreria.ui.pushReceiver;
import com.zenreria.utils.WishEntity;
import com.zenreria.xUtils.BitmapHelp;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.zenreria.xUtils.xUtilsHttpRequest.iOAuthCallBack;
import com.umeng.analytics.MobclickAgent;

import db.FriendsEntity;
import db.RecommendEntity;
import db.SerializeEntity;
import db.UserInfo;
import db.dbHelp;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastHelp;

/**
 * 设置 更多 界面
 */
public class SetActivity extends Activity {
	
	/**
	 * Shared image loader whose caches the clear-cache and logout actions empty.
	 */
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.id_cacheCount)
	private TextView tv_cacheCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set);
		ViewUtils.inject(this);
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		File file = getApplicationContext().getExternalCacheDir();
		long fileSize=getFolderSize(file);
		// Integer division by 1048576 (1024 × 1024) truncates to whole megabytes, so 5,500,000
		// bytes shows as 5M and anything under 1 MB shows as 0M.
		tv_cacheCount.setText(fileSize/1048576+"M");
	}
	// 反馈 版本 
	@OnClick({R.id.set_back,R.id.set_feedback,R.id.set_AboutUs,R.id.set_update,R.id.set_resetCache,R.id.set_logOut})
	public void IntentOnclick(View v){
		switch (v.getId()) {
		case R.id.set_back:
			finish();
			break;
		case R.id.set_feedback:
			startActivity(new Intent(this,FeedbackActivity.class));//跳转到意见反馈页面
			break;
		case R.id.set_AboutUs:
			startActivity(new Intent(this,AboutActivity.class));//跳转到关于我们页面
			break;
		case R.id.set_update:
			try {
				checkUpdate();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.set_resetCache:
			bitmapUtils = BitmapHelp.getBitmapUtils(this);
			bitmapUtils.clearDiskCache();
			bitmapUtils.clearMemoryCache();
			bitmapUtils.clearCache();
			ToastHelp.errorToast(this, "清除缓存成功");
			// The label is set to 0M directly rather than measured again.
			tv_cacheCount.setText("0M");
			break;
		case R.id.set_logOut:
			bitmapUtils.clearDiskCache();
			bitmapUtils.clearMemoryCache();
			bitmapUtils.clearCache();
			// Finishes each activity registered in the static MyApplictions.list before the logout
			// request.
			for (int i = 0; i < MyApplictions.list.size(); i++) {
				MyApplictions.list.get(i).finish();
			}
			outLogin();
			break;
		}
	}
	/**
	 * 检测是否为最新版本
	 * @throws NameNotFoundException
	 */
	private void checkUpdate() throws NameNotFoundException{
		PackageManager pm = getPackageManager();
		// Throws NameNotFoundException, which the click handler catches and prints.
		PackageInfo pInfo = pm.getPackageInfo(getPackageName(),0);//getPackageName 应用程序包名
		final String versionName = pInfo.versionName;//获得应用程序版本号
		String recommendUrl = "lianzai/AppVersionCtrl/checkoutLastVersion";
		RequestParams params = new RequestParams();
		params.addBodyParameter("appType", "1");
		params.addBodyParameter("appVersion", versionName);
		
		xUtilsHttpRequest.xUtilsGet(xUtilsHttpRequest.URL+recommendUrl,params, new iOAuthCallBack() {	
			@Override
			public void getIOAuthCallBack(String result) {
				try {
					JSONObject json1 = new JSONObject(result);
					boolean onSuccess = json1.getBoolean("success");
					// A false success flag is treated as already being on the latest version.
					if(!onSuccess){
						ToastHelp.errorToast(SetActivity.this, "已经是最新版本");
					}else {
						JSONObject json =json1.getJSONObject("results");
						final String appVersion = json.getString("appVersion");
						final String url = json.getString("url");
						// Versions are compared as exact strings, so 1.2 against 1.2.0 also counts
						// as different, while equal strings show nothing.
						if(!versionName.equals(appVersion)){
							AlertDialog.Builder builder = new AlertDialog.Builder(SetActivity.this);
							builder .setTitle("有新版本更新");    
							builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Opens the returned URL with ACTION_VIEW, leaving the
									// download to whatever app handles that link.
									Uri uri = Uri.parse(url);       
									Intent it = new Intent(Intent.ACTION_VIEW, uri);       
									startActivity(it); 
								}
							});
							builder.setNegativeButton("取消", null);
							builder.show(); 
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 注销登录
	 */
	private void outLogin(){
		String outLoginURL = "lianzai/MineCtrl/logout";
		RequestParams pramas =new RequestParams();
		// uid is read here, before the callback deletes the UserInfo table.
		pramas.addBodyParameter("uid", dbHelp.getUid(this));//用户ID
		// Pending push messages are cleared before the request is sent.
		pushReceiver.MessageList.clear();
		// The device token is the push client id with an android- prefix.
		pramas.addBodyParameter("deviceToken","android-"+pushReceiver.Cid);
		xUtilsHttpRequest.xUtilsGet(xUtilsHttpRequest.URL+outLoginURL, pramas, new iOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				// Runs on any server reply without checking it: the five local tables are emptied,
				// then the login screen opens and this screen finishes.
				DbUtils dbUtils = dbHelp.getDbUtils(SetActivity.this);
				try {
					// A DbException skips the remaining deletes, but the login screen still opens.
					dbUtils.deleteAll(UserInfo.class);
					dbUtils.deleteAll(RecommendEntity.class);
					dbUtils.deleteAll(FriendsEntity.class);
					dbUtils.deleteAll(SerializeEntity.class);
					dbUtils.deleteAll(WishEntity.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
				startActivity(new Intent(SetActivity.this,LoginAllActivity.class));
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(this);
	}
	// 取得文件夹大小   
	public static long getFolderSize(java.io.File file) {   
	long size = 0;   
	try {   
	    // listFiles returns null when file is not a readable directory; the exception that follows
	    // is caught, and the size gathered so far is returned.
	    java.io.File[] fileList = file.listFiles();   
	    for (int i = 0; i < fileList.length; i++) {   
	    // 如果下面还有文件   
	    if (fileList[i].isDirectory()) {   
	        size = size + getFolderSize(fileList[i]);   
	    } else {   
	        size = size + fileList[i].length();   
	    }   
	   }   
	} catch (Exception e) {   
	    e.printStackTrace();
	}
	return size;   
	}
}

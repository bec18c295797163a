/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday, region and
 * signature. Each onResume posts the stored uid to the profile endpoint and fills the views from
 * the returned results object. Nickname, sex and birthday edits change the in-memory mUserInfo row
 * loaded in init and post one field through getData, whose reply is handled in success. An avatar
 * change first requests an upload token, then goes from pick or capture to crop to upload through
 * onActivityResult, and finally posts the uploaded image URL. Region and signature are edited in
 * other activities, and onResume reloads the profile when the user comes back.
 */
package com.zenreria.me.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.base.MyApplictions;
import com.zenreria.citySelectorActivity.CitySelectorActivity;
import com.zenreria.ui.R;
import com.zenreria.utils.MyGetSystemResources;
import com.zenreria.utils.Utils;
import com.zenreria.xUtils.BitmapHelp;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.zenreria.xUtils.xUtilsHttpRequest.iOAuthCallBack;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import cropUtils.CropHelp;

import db.UserInfo;
import db.dbHelp;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastHelp;

/**
 * 编辑个人信息界面
 */
public class OneselfNewsActivity extends Activity {
	@ViewInject(R.id.oneself_avatar1)
	private ImageView avatar;//用户头像
	@ViewInject(R.id.oneself_setName)
	private EditText setName;//昵称
	@ViewInject(R.id.onself_setSex)
	private TextView setSex;//设置性别
	@ViewInject(R.id.onself_birthday)
	private TextView setBirthday;//生日日期
	@ViewInject(R.id.onself_setRegion)
	private TextView setRegion;//地区
	@ViewInject(R.id.onself_signature)
	private TextView signature;//个性签名
	@ViewInject(R.id.oneself_affirm)
	private Button affirm;
	/**
	 * Layout for the sex chooser popup. It is inflated once in init and reused by every
	 * showPopupWindow call, and its buttons are bound to popwindowOnclick by the second inject
	 * call.
	 */
	private View getSex;
	/**
	 * A new popup is built on each tap on the sex row, and dismiss() reads this field.
	 */
	private PopupWindow popWindow;
	private DbUtils dbUtils;
	/**
	 * First UserInfo row from the local database, loaded in init. Edits change it in memory, and
	 * every update request reads its uidSid.
	 */
	private UserInfo mUserInfo;
	private BitmapUtils bitmapUtils;
	/**
	 * Crop output file. After CROP_PHOTO, onActivityResult decodes the cropped avatar from this
	 * path.
	 */
	String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zenreria/img.jpg";
	/**
	 * Last cropped avatar, kept so that success can redraw it after the server accepts an update.
	 */
	private Bitmap cropBitmap;
	/**
	 * Relative path of the update endpoint, which getData appends to xUtilsHttpRequest.URL.
	 */
	private String UserInfo = "lianzai/MineCtrl/editUserInfo";//修改用户信息接口
	private String uid="";//用户Uid
	private static final String TAG="OneselfNewsActivity";
	/**
	 * Avatar URL from the last profile load.
	 */
	private String avatar2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_oneself_news);
		// Binds the @ViewInject fields and @OnClick methods, so it must run after setContentView
		// for the ids to resolve.
		ViewUtils.inject(this);
		init();
		// The nickname starts with no cursor; tapping it shows the cursor and the confirm button.
		setName.setCursorVisible(false);
		
	}
	//初始化
	private void init(){
		// uid is sent with every request this screen makes.
		uid = dbHelp.getUid(this);
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		// RGB_565 stores 2 bytes per pixel instead of 4, which halves the memory used by loaded
		// avatars.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ico_default);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ico_default);
		dbUtils = dbHelp.getDbUtils(this);
		getSex = getLayoutInflater().inflate(R.layout.onself_popupwindow_sex_item, null);
		// The second inject binds the popup's buttons to popwindowOnclick, because they are not in
		// the activity layout.
		ViewUtils.inject(this,getSex);
		try {
			// Reads the first UserInfo row; a DbException is only printed.
			mUserInfo = dbHelp.getDbUtils(this).findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	//加载数据
	private void loadData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		
		// The post is asynchronous, and the views are filled inside the callback.
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL+"lianzai/MineCtrl/showUserInfo", params, new iOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				JSONObject jsonObject;
				try {
					// All keys are read before any view is set, so if a key is absent, getString
					// or getInt throws JSONException and no view is updated.
					jsonObject = new JSONObject(result).getJSONObject("results");
					avatar2 = jsonObject.getString("avatar");
					final String nickName = jsonObject.getString("nickName");
					final int sex = jsonObject.getInt("sex");
					final String birthday = jsonObject.getString("birthday");
					final String city = jsonObject.getString("city");
					final String sign = jsonObject.getString("sign");
					setName.setText(nickName);
					// getSex maps the numeric sex to a label, 0 to male and 1 to female.
					setSex.setText(getSex(sex));
					setBirthday.setText(birthday);
					setRegion.setText(city);
					signature.setText(sign);
					// Requests the avatar URL with a w/200/h/200 suffix appended and, once it
					// loads, draws it with rounded corners of radius 8.
					bitmapUtils.display(avatar, avatar2+"?imageView2/0/w/200/h/200", new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							avatar.setImageBitmap(Utils.toRoundCorner(bitmap, 8));
						}
						@Override
						public void onLoadFailed(View container, String uri, Drawable drawable) {}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 性别
	 * @param sex 性别
	 * @return string
	 */
	private String getSex(int sex){
		// Any value other than 0 or 1 returns null.
		if(sex == 0)
			 return "男" ;
		else if(sex == 1)
			return "女";
		
		return null;
	}
	//返回 修改真实姓名     选择性别   选择生日 选择地区  签名
	@OnClick({R.id.oneself_back,R.id.oneself_setName,R.id.onself_setSex,R.id.onself_birthday,R.id.onself_setRegion,R.id.onself_signature,R.id.onClickChangeAvatar})
	public void IntentOnclick(View v){
		switch (v.getId()) {
		case R.id.oneself_back:
			finish();
			break;
		case R.id.onClickChangeAvatar:
			ButtonGone();
			// The token request starts before the picker opens, so its response can arrive while
			// the user picks and crops; uploadingImg reads whatever token holds at that point.
			getToken();
			CropHelp.Photo(this);//选择图片
			break;
		case R.id.oneself_setName:
			setName.setCursorVisible(true);
			setName.setGravity(Gravity.CENTER);
			affirm.setVisibility(View.VISIBLE);
			break;
		case R.id.onself_setSex:
			ButtonGone();
			showPopupWindow(getSex);
			break;
		case R.id.onself_birthday:
			ButtonGone();
			setBirthday();
			break;
		case R.id.onself_setRegion:
			ButtonGone();
			// No result is awaited here; the chosen region appears through loadData in onResume.
			startActivity(new Intent(this,CitySelectorActivity.class));//跳转到城市二级联动页面
			break;
		case R.id.onself_signature:
			ButtonGone();
			String sign = signature.getText().toString().trim();
			Intent tent = new Intent(this,SignatureActivity.class);
			// The current signature is passed to the next screen as the signature extra.
			tent.putExtra("signature", sign);
			startActivity(tent);
			break;
		}
	}
	
	/**
	 * popWindow 点击效果
	 * @param view
	 */
	@OnClick({R.id.oneself_affirm,R.id.sex_boy,R.id.sex_gril,R.id.sex_cancel,R.id.line_sex_cancel})
	public void popwindowOnclick(View view){
		switch (view.getId()) {
		case R.id.oneself_affirm:
			// The name is trimmed first, so a name of only spaces is rejected as empty.
			String name = setName.getText().toString().trim();
			if(TextUtils.isEmpty(name)){//判空
				ToastHelp.errorToast(this,"昵称不能为空");
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", uid);
			params.addBodyParameter("nickName", name);
			params.addBodyParameter("uidSid",mUserInfo.getUidSid());
			mUserInfo.setNickName(name);
			getData(params);
			// This toast appears as soon as the request is sent; the server reply is handled
			// separately in success.
			ToastHelp.errorToast(this, "修改成功");
			affirm.setVisibility(View.GONE);
			// Restores the right-aligned gravity that ButtonGone also uses.
			setName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			break;
			// Both cancel ids only close the popup.
			case R.id.line_sex_cancel:
			case R.id.sex_cancel:
				dismiss();
				break;
			case R.id.sex_boy:
				setSex(0);
				dismiss();
				break;
			case R.id.sex_gril:
				setSex(1);
				dismiss();
				break;
		}
	}
	
	/**
	 * 设置性别
	 */
	private void setSex(int i){
		// The label is set locally before the request, using the same 0/1 mapping as getSex.
		if(i == 0){
			setSex.setText("男");
		}else if(i == 1){
			setSex.setText("女");
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		// The value is sent as text, for example 1 becomes "1".
		params.addBodyParameter("sex", i+"");
		params.addBodyParameter("uidSid",mUserInfo.getUidSid());
		// 修改性别 存储到数据库
		mUserInfo.setSex(i);
		getData(params);
	}
	
	/**
	 * Upload token, filled asynchronously by getToken and read by uploadingImg.
	 */
	protected String token;
	/**
	 * 获取Token值
	 */
	private void getToken(){
		String tokenUrl = "auth/AuthCtrl/getToken";
		iOAuthCallBack iOAuthCallBack = new iOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// Only the uptoken field is read; on a JSON error, token keeps its previous
					// value.
					token = json.getString("uptoken");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL+tokenUrl,iOAuthCallBack);
	}
	
	private void dismiss() {
		// The check makes extra cancel taps do nothing once the popup is already closed.
		if (popWindow.isShowing()) {
			popWindow.dismiss();
		}
	}
	/**
	 * 设置生日
	 */
	private void setBirthday(){
		// The dialog opens on today's date.
		Calendar cal=Calendar.getInstance();
    	int year = cal.get(Calendar.YEAR);
        int monthOfYear = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
    	DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picker's month is zero-based, so 1 is added, and no zero padding is applied;
				// monthOfYear 0 with dayOfMonth 7 gives year-1-7.
				String date = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
				setBirthday.setText(date);
				RequestParams params = new RequestParams();
				params.addBodyParameter("uid", uid);
				params.addBodyParameter("birthday", date);
				params.addBodyParameter("uidSid", mUserInfo.getUidSid());
				mUserInfo.setBirthday(date);
				getData(params);
			}
		};
    	DatePickerDialog picker = new DatePickerDialog(this, R.style.AppTheme_Dialog,callBack, year, monthOfYear, dayOfMonth);
		picker.show();
	}
	//点击弹出dialog 按钮 隐藏 affrim 并且修改EditText的编辑状态
	private void ButtonGone(){
		// Undoes what tapping the nickname set up: it hides the cursor, right-aligns the text and
		// hides the confirm button.
		setName.setCursorVisible(false);
		setName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		if(affirm.getVisibility() == View.VISIBLE)
			affirm.setVisibility(View.GONE);
	}
	/**
	 * popwindow 显示方法
	 * @param v
	 */
	private void showPopupWindow(View v) {
		// Builds a full-screen, focusable PopupWindow on every call and centres it over the
		// onself_parent view.
		popWindow = new PopupWindow(v, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popWindow.showAtLocation(findViewById(R.id.onself_parent),
				Gravity.CENTER, 0, 0);
	}
	/**
	 * onActivityResult dispatches on these request codes, so they must equal the codes used when
	 * the picker, camera and crop activities are started.
	 */
	private static final int TAKE_PHOTO = 30;
	private static final int GET_PHOTO = 20;
	private static final int CROP_PHOTO = 40;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery pick: resolves the content Uri to a file path and starts cropping from that
		// file.
		if(requestCode==GET_PHOTO){
			if(resultCode==Activity.RESULT_OK){
				String imgPath = CropHelp.getPath(this, data.getData());
				Utils.cropPicture(this, Uri.fromFile(new File(imgPath)));
			}
		}else if(requestCode==TAKE_PHOTO){
			if(resultCode==Activity.RESULT_OK){
				// Camera: crops straight from the returned Uri.
				Utils.cropPicture(this, data.getData());
			}
		}else if(requestCode==CROP_PHOTO){
			if(resultCode==Activity.RESULT_OK){
				// Crop: the result is read from path rather than from the Intent, then uploaded.
				cropBitmap = BitmapFactory.decodeFile(path);
				uploadingImg(cropBitmap); 
			}
		}
	}
	/**
	 * 上传头像图片
	 */
	private void uploadingImg(Bitmap cameraBitmap) {
		UploadManager uploadManager = new UploadManager();  
		byte[] data = MyGetSystemResources.Bitmap2Bytes(cameraBitmap);
		long time =System.currentTimeMillis();
		// The key is avatar/ plus the MD5 of uid and the current millisecond time joined without a
		// separator, so each upload gets a new key.
		final String key = "avatar/"+ MyGetSystemResources .md5(uid+time);
		UpCompletionHandler completionHandler = new UpCompletionHandler() {
			@Override
			public void complete(String uploadedKey, ResponseInfo info, JSONObject response) {
				// Only status 200 continues; any other status leaves the profile unchanged.
				if(info.statusCode == 200){
					RequestParams params = new RequestParams();
					params.addBodyParameter("uid", uid);
					// The stored URL is MyApplictions.Domain followed by the key.
					params.addBodyParameter("avatar", MyApplictions.Domain+key);
					mUserInfo.setAvatar(MyApplictions.Domain+key);
					params.addBodyParameter("uidSid",mUserInfo.getUidSid());
					try {
						// Unlike the other edits, this path also writes mUserInfo back to the
						// local database before posting.
						dbUtils.update(mUserInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
					getData(params);
				}
			}
		};
		// Uploads the bytes under key with the token from getToken, and completionHandler runs
		// when the upload ends.
		uploadManager.put(data, key, token , completionHandler, null);
	}
	
	/**
	 * Shared sender for all profile updates: it posts params to the update endpoint and passes the
	 * reply to success.
	 */
	private void getData(RequestParams params){
		iOAuthCallBack iOAuthCallBack = new iOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				success(result);
			}
		};
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL+UserInfo,params,iOAuthCallBack);
	}
	/**
	 * 成功回调
	 * @param result 返回值
	 */
	private void success(String result){
		try {
			// Every getData reply ends here. When success is true, the avatar view is set to
			// cropBitmap scaled to 200 by 200; otherwise a centred network-failure toast is shown.
			// Any exception, including a missing success key, is only printed.
			boolean success = new JSONObject(result).getBoolean("success");
			if(success){
				avatar.setImageBitmap(MyGetSystemResources.getbitmap(cropBitmap,200,200));
			}else {
				Toast toast = Toast.makeText(getApplicationContext(), "网络故障", Toast.LENGTH_SHORT);
		        toast.setGravity(Gravity.CENTER, 0, 0);
		        toast.show();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloading on every resume refreshes fields that were edited in the city and signature
		// screens.
		loadData();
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
}

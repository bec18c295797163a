/*
 * A one-field form that adds a wish. Trimmed input is cut to 18 characters as it is typed. Finish
 * reads the stored user and posts the text with the user's ids and the current time in
 * milliseconds. A success reply opens WishListActivity and closes this screen; a false reply shows
 * a network-failure toast.
 */
package com.zenreria.serialize.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.ui.R;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.zenreria.xUtils.xUtilsHttpRequest.iOAuthCallBack;
import com.umeng.analytics.MobclickAgent;

import db.UserInfo;
import db.dbHelp;

import org.json.JSONObject;

import toast.ToastHelp;

/**
 * 	添加祈愿
 */
public class AddWishListActivity extends Activity {
	/**
	 * Keep the values from the last submit attempt.
	 */
	long time;
	String str;
	public static final String TAG = "AddWishListActivity";
	@ViewInject(R.id.add_wishList_content)
	private EditText content;
	private String url="lianzai/WishCtrl/addUserWish";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_wish_list);
		ViewUtils.inject(this);
		init();
	}
	private void init() {
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString().trim();
				// Example: a trimmed text of 20 characters shows the toast and is replaced by its
				// first 18. That setText calls this method again with 18 characters, which passes.
				// Leading and trailing spaces are trimmed off as well.
				if (str.length()>18) {
					ToastHelp.errorToast(AddWishListActivity.this, "最多仅可以输入18个字哦~");
					content.setText(str.substring(0, 18));
				}
			}
		});
	}

	@OnClick({R.id.add_wishList_back,R.id.add_wish_finish})
	public void IntentOnclick(View v){
		switch (v.getId()) {
		case R.id.add_wishList_back:
			// The list screen is opened before finish, so this form is not left behind it.
			startActivity(new Intent(this, WishListActivity.class));
			finish();
			break;
		case R.id.add_wish_finish:
			getData();	
			break;
		}
	}

	private void getData() {
		str = content.getText().toString().trim();
		// Text that is empty or only whitespace gets a centered toast, and no request is sent.
		if(TextUtils.isEmpty(str)){
			Toast toast = Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else{
			time = getTime();
			Log.d(TAG, "uid="+dbHelp.getUid(this)+"\ntime="+time+"\nstr="+str);
			RequestParams params = new RequestParams();
			DbUtils dbUtils = dbHelp.getDbUtils(this);
			UserInfo userinfo = null;
			try {
				userinfo = dbUtils.findFirst(UserInfo.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			// If no user row is stored, the method returns without any message.
			if (userinfo == null) {
				return;
			}
			params.addBodyParameter("uidSid",userinfo.getUidSid());
			params.addBodyParameter("uid", dbHelp.getUid(this));
			params.addBodyParameter("wishContent", str);
			// createdTs is the submit time in epoch milliseconds, taken from getTime().
			params.addBodyParameter("createdTs", time+"");
			xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL+url, params, new iOAuthCallBack() {

				@Override
				public void getIOAuthCallBack(String result) {
					try {
						JSONObject json = new JSONObject(result);
						// Any exception, such as malformed JSON or a missing success key, is
						// swallowed. No toast appears and the screen stays open.
						boolean is = json.getBoolean("success");
						success(is);
					} catch (Exception e) {
					}
				}
			});
		}
	}
	private void success(boolean is) {
		if(is){
			startActivity(new Intent(this,WishListActivity.class));
			finish();
		}else{
			// Any reply whose success is false shows this same toast, whatever the server's
			// message is.
			Toast toast = Toast.makeText(getApplicationContext(), "网络故障", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	private long getTime(){
		return System.currentTimeMillis();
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

}

/*
 * Collects a phone number and password, hashes the password and posts both to the login endpoint
 * while a full-screen popup covers the screen. confirm1 builds the request and shows the popup.
 * The callback either shows an error and dismisses the popup, or hands the results object to
 * parseJson, which stores it as the single local user row and opens MainActivity. The popup field
 * pop is shared by the back key, the popup's own click handler and the callback, and stays null
 * until the first login attempt.
 */
package com.zenreria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.utils.MyGetSystemResources;
import com.zenreria.utils.netHelp;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.zenreria.xUtils.xUtilsHttpRequest.iOAuthCallBack;
import com.umeng.analytics.MobclickAgent;

import db.UserInfo;
import db.dbHelp;

import org.json.JSONObject;

import toast.ToastHelp;

public class LoginActivity extends Activity implements View.OnClickListener {
	private Button confirm11;
	private EditText phonenumber;
	private EditText password;
	private TextView forgetPassword;
	/**
	 * Relative path, appended to xUtilsHttpRequest.URL when posting.
	 */
	private String loginUrl = "lianzai/UserCtrl/userLogin";
	private PopupWindow pop;
	/**
	 * Inflated once in init and reused as the content of every popup that confirm1 creates, so its
	 * injected click handler stays bound across attempts.
	 */
	private View hint;
	Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		init();
	}

	private ImageView back;

	private void init() {
		hint = getLayoutInflater().inflate(R.layout.popupwindow_hint, null);
		// Binds this activity's @OnClick methods to views inside hint, which is how outOnClick
		// receives clicks from the popup layout rather than from the activity layout.
		ViewUtils.inject(this, hint);
		back = (ImageView) findViewById(R.id.login_back);
		phonenumber = (EditText) findViewById(R.id.login_phoneNumber);
		password = (EditText) findViewById(R.id.login_password);
		forgetPassword = (TextView) findViewById(R.id.login_forgetPassword);
		confirm11 = (Button) findViewById(R.id.login_btn_confirm);
		back.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		confirm11.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// A repeat count of 0 means only the first back event of a held key is handled. While the
		// popup is up, back cancels the pending request and closes the popup instead of leaving
		// the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// instanceof is false while pop is still null, so before any login attempt back always
			// returns to LoginAllActivity.
			if (pop instanceof PopupWindow && pop.isShowing()) {
				xUtilsHttpRequest.cancel();
				pop.dismiss();
			} else {
				startActivity(new Intent(this, LoginAllActivity.class));
				overridePendingTransition(R.anim.stop, R.anim.start);
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@OnClick(value = { R.id.layout_hint_imgview })
	public void outOnClick(View v) {
		// Reached only from a view inside the popup, so pop has already been created.
		if (pop.isShowing()) {
			xUtilsHttpRequest.cancel();
			pop.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			startActivity(new Intent(this, LoginAllActivity.class));
			overridePendingTransition(R.anim.stop, R.anim.start);
			finish();
			break;
		case R.id.login_forgetPassword:
			if (netHelp.isNetworkConnected(this)) {
				startActivity(new Intent(this, FindPasswordActivity.class));
				finish();
			} else {
				ToastHelp.errorToast(this, "网络断开了哦");
			}
			break;
		case R.id.login_btn_confirm:
			// Both actions check connectivity first and show an error toast instead when offline.
			if (netHelp.isNetworkConnected(this)) {
				confirm1();
			} else {
				ToastHelp.errorToast(this, "网络断开了哦");
			}
			break;
		}
	}

	/**
	 * 登录
	 */
	private void confirm1() {
		// The popup is created before the fields are read, so the overlay appears at once. It is
		// closed only by the callback, the back key or outOnClick.
		pop = new PopupWindow(hint, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
		pop.showAtLocation(findViewById(R.id.id_login_parent), Gravity.CENTER,
				0, 0);
		String number = phonenumber.getText().toString().trim();
		String mpassword = password.getText().toString().trim();

		// Password transform: digest the trimmed text, digest that digest, then remove the
		// character at index 3. For a 32-character digest, the value sent is 31 characters long.
		StringBuffer sbf = new StringBuffer();
		sbf.append(MyGetSystemResources.md5(mpassword));

		sbf.replace(0, sbf.length(),
				MyGetSystemResources.md5(sbf.toString()));

		StringBuffer sb2 = sbf.deleteCharAt(3);

		RequestParams params = new RequestParams();
		params.addBodyParameter("loginKey", number);
		params.addBodyParameter("password", sb2.toString());
		// The push client id is sent as deviceToken only when it is non-empty and a network is
		// active; otherwise the field is omitted.
		String cid = pushReceiver.Cid;
		if (!TextUtils.isEmpty(cid)) {
			if (isNetworkConnected()) {
				params.addBodyParameter("deviceToken", "android-" + cid);
			}
		}
		// When success is false, an error is shown and the popup closes. When success is true, the
		// results object goes to parseJson. Parse or storage exceptions are only printed.
		iOAuthCallBack iOAuthCallBack = new iOAuthCallBack() {

			public void getIOAuthCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (!json.getBoolean("success")) {
						ToastHelp.errorToast(LoginActivity.this, "账号或密码错误");
						if (pop.isShowing()) {
							pop.dismiss();
						}
					} else {
						JSONObject j = json.getJSONObject("results");
						parseJson(j);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL + loginUrl, params,
				iOAuthCallBack);
	}

	protected void parseJson(JSONObject j) throws Exception {
		UserInfo userInfo = gson.fromJson(j.toString(), UserInfo.class);
		// A fixed id of 1, together with the delete below, keeps at most one stored user row.
		userInfo.setId(1);
		DbUtils dbUtils = dbHelp.getDbUtils(this);
		if (dbUtils.count(UserInfo.class) >= 1) {
			dbUtils.deleteAll(UserInfo.class);
		}
		dbUtils.saveOrUpdate(userInfo);
		if (pop.isShowing()) {
			pop.dismiss();
		}
		startActivity(new Intent(LoginActivity.this, MainActivity.class));
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics calls mark this screen's resume and pause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(this);
	}

	/**
	 * Returns false when there is no active network. Used only to decide whether to send
	 * deviceToken.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		return mNetworkInfo != null && mNetworkInfo.isAvailable();
	}
}

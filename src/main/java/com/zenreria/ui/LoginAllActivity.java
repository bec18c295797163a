/*
 * Offers QQ, WeChat and Weibo sign-in, plus routes to phone login and registration. QQ and Weibo
 * each run in two steps: authorize to obtain an open id and token, then fetch the user's profile.
 * The profile fields and a platform-prefixed open id go to getOpenId, which posts them on a
 * background thread and passes the response to Handler h on the main thread. h stores the returned
 * user as the only local user row and opens MainActivity. The WeChat button only sends an auth
 * request through the application's API, and no result for it is handled here. Field id carries
 * the open id from the authorize step to getOpenId.
 */
package com.zenreria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.zenreria.base.MyApplictions;
import com.zenreria.shaPre.AccessTokenKeeper;
import com.zenreria.utils.Utils;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import db.dbHelp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginAllActivity extends Activity implements View.OnClickListener {

	public static Tencent mTencent;
	/**
	 * These select the prefix that getOpenId puts before the open id: qq-, wx- or wb-.
	 */
	public static final int QQFLAG = 0;
	public static final int WXFLAG = 1;
	public static final int WBFLAG = 2;
	private UserInfo mInfo = null;
	/**
	 * Indexes 0 to 2 hold the Weibo, WeChat and QQ entries, in that order, as assigned in init.
	 */
	private LinearLayout[] login = new LinearLayout[3];

	// 微博
	public static String APPKEY = "YOUR_WEIBO_APP_KEY";
	/**
	 * Created in init. Used both to start Weibo authorization and, in onActivityResult, to deliver
	 * its result.
	 */
	private static SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;
	private Oauth2AccessToken mAccessToken;
	public UsersAPI mUsersAPI;
	private String url = "lianzai/MineCtrl/loginWithThirdParty";
	/**
	 * Open id of the current third-party login. QQ sets it from openid and Weibo sets it from the
	 * profile id; getOpenId then reads it.
	 */
	String id;
	private Button[] button = new Button[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weclome4);
		init();
	}

	private void init() {
		login[0] = (LinearLayout) findViewById(R.id.wbLogin);
		login[1] = (LinearLayout) findViewById(R.id.wxLogin);
		login[2] = (LinearLayout) findViewById(R.id.QQLogin);
		button[0] = (Button) findViewById(R.id.phoneLogin);
		button[1] = (Button) findViewById(R.id.regisn);
		mAuthInfo = new AuthInfo(this, APPKEY,
				"http://app.example/", "all");
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		for (int i = 0; i < login.length; i++) {
			login[i].setOnClickListener(this);
		}
		for (int i = 0; i < button.length; i++) {
			button[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wbLogin:
			WBLogin();
			break;
		case R.id.wxLogin:
			// The scope requests user info, and the state string is returned by WeChat with its
			// response.
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "carjob_wx_login";
			MyApplictions.api.sendReq(req);
			break;
		case R.id.QQLogin:
			QQLogin();
			break;
		case R.id.phoneLogin:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.regisn:
			startActivity(new Intent(this, RegisnActivity.class));
			finish();
			break;
		}
	}

	/**
	 * QQ登录
	 */
	private void QQLogin() {
		// The Tencent instance is created lazily once and kept static, so later logins and
		// onActivityResult reuse it.
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
		mTencent.login(this, "all", loginListener);
	}

	/**
	 * 微博登录
	 */
	private void WBLogin() {
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * qq登录回调
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			JSONObject json = values;
			try {
				// The open id and token are set on mTencent before UserInfo is built from
				// getQQToken, so the profile request uses the new session.
				id = json.getString("openid");
				String openID = json.getString("openid");
				String accessToken = json
						.getString("access_token");
				String expires = json.getString("expires_in");
				mTencent.setOpenId(openID);
				mTencent.setAccessToken(accessToken, expires);
				mInfo = new UserInfo(LoginAllActivity.this,
						mTencent.getQQToken());
				mInfo.getUserInfo(userInfoListener);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * 微博回调
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// 保存 Token
			AccessTokenKeeper.writeAccessToken(LoginAllActivity.this,
					mAccessToken);
			mUsersAPI = new UsersAPI(LoginAllActivity.this, APPKEY,
					mAccessToken);
			// The profile fetch needs a numeric uid; parseLong throws if the token's uid is not
			// numeric.
			long uid = Long.parseLong(mAccessToken.getUid());
			mUsersAPI.show(uid, mListener);

		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

	/**
	 * QQ，WX微博将openId发送给后台
	 * 
	 * @param flag
	 * @param m
	 */
	private void getOpenId(int flag, final Map<String, String> m) {
		// An unknown flag leaves the prefix empty, so openId is just the id.
		String title = "";
		switch (flag) {
		case QQFLAG:
			title = "qq-";
			break;
		case WXFLAG:
			title = "wx-";
			break;
		case WBFLAG:
			title = "wb-";
			break;
		}
		// Example: QQ open id ABC becomes qq-ABC. The device token is android- followed by the
		// push id, and string concatenation turns a null id into android-null.
		m.put("openId", title + id);
		m.put("deviceToken", "android-" + pushReceiver.Cid);
		// The post runs off the main thread. The result travels in Message.obj to h, which was
		// created with the activity and so handles it on the main thread.
		new Thread() {
			public void run() {
				String s = Utils.loginPostData(xUtilsHttpRequest.URL + url, m);
				Message msg = Message.obtain();
				msg.obj = s;
				h.sendMessage(msg);
			}
		}.start();
	}

	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String s = (String) msg.obj;
				// Expects a JSON object containing a results object. Existing user rows are
				// deleted before the new one is saved, so at most one remains.
				JSONObject json = new JSONObject(s);
				JSONObject j = json.getJSONObject("results");
				Gson gson = new Gson();
				db.UserInfo userInfo = gson.fromJson(j.toString(), db.UserInfo.class);
				DbUtils dbUtils = dbHelp.getDbUtils(LoginAllActivity.this);
				long count = dbUtils.count(db.UserInfo.class);
				Log.d("TAG", count + "");
				if (count >= 1) {
					Log.d("TAG", count + "update");
					dbUtils.deleteAll(db.UserInfo.class);
				}
				Log.d("TAG", count + "save");
				dbUtils.save(userInfo);
				startActivity(new Intent(LoginAllActivity.this,
						MainActivity.class));
				finish();
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both SDKs need the activity result. Tencent routes it to loginListener, and the Weibo
		// handler completes authorization, which leads to AuthListener.onComplete.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				loginListener);
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Casts each completed response to JSONObject and passes it to doComplete. Errors and cancels
	 * do nothing.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}

	}

	/**
	 * 用来获取QQ用户信息
	 */
	IUiListener userInfoListener = new IUiListener() {
		@Override
		public void onError(UiError arg0) {

		}

		@Override
		public void onComplete(Object s) {
			Log.d("TAG", "userInfo" + s);
			try {
				JSONObject json = (JSONObject) s;
				// All five keys must be present or the attempt ends in the catch. Gender text maps
				// to sex 0 or 1, and any other value leaves sex out of the map. City is province
				// and city joined with no separator.
				String nickname = json.getString("nickname");
				String gender = json.getString("gender");
				String figureurl_qq_2 = json.getString("figureurl_qq_2");
				String province = json.getString("province");
				String city = json.getString("city");
				Map<String, String> m = new HashMap<String, String>();
				m.put("avatar", figureurl_qq_2);
				m.put("nickName", nickname);
				m.put("city", province + city);
				if (gender.equals("男")) {
					m.put("sex", "0");
				} else if (gender.equals("女")) {
					m.put("sex", "1");
				}
				getOpenId(QQFLAG, m);
			} catch (Exception e) {
			}
		}

		@Override
		public void onCancel() {

		}
	};

	/**
	 * weibo
	 */
	RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// Weibo gender m maps to 0 and f maps to 1; anything else omits sex. id is set here
			// from the profile before getOpenId reads it.
			User user = User.parse(response);
			String avatarUrl = user.profile_image_url;
			String name = user.screen_name;
			id = user.id;
			String location = user.location;
			String gender = user.gender;
			Map<String, String> m = new HashMap<String, String>();
			m.put("avatar", avatarUrl);
			m.put("city", location);
			m.put("nickName", name);
			if (gender.equals("m")) {
				m.put("sex", "0");
			} else if (gender.equals("f")) {
				m.put("sex", "1");
			}
			getOpenId(WBFLAG, m);
		}

		@Override
		public void onWeiboException(WeiboException arg0) {

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Analytics calls mark this screen's resume and pause; onDestroy reports to the same
		// agent.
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
}

/*
 * Shows a four-page swipeable intro whose last page offers Weibo, WeChat, QQ, phone and
 * registration login, and finishes third-party login by posting profile data to a server. For QQ
 * and Weibo, a tap starts an SDK authorization, and onActivityResult hands the result back to that
 * SDK. A listener then fetches the user profile into a map, and getOpenId prefixes the shared id
 * field and posts the map on a background thread. The reply returns through Handler h on the main
 * thread, where the user record is saved locally and MainActivity replaces this screen. A listener
 * must set id before getOpenId reads it.
 */
package com.zenreria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.zenreria.base.MyApplictions;
import com.zenreria.shaPre.AccessTokenKeeper;
import com.zenreria.utils.Utils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WelcomeActivity extends Activity implements View.OnClickListener {
	// 1:微信，0：QQ,2:微博
	public static final int QQFLAG = 0, WXFLAG = 1, WBFLAG = 2;
	// 微博
	private AuthInfo mAuthInfo;
	/** 认证后的 AccessToken */
	private Oauth2AccessToken mAccessToken;
	public static String APPKEY = "WEIBO_APP_KEY";
	private static SsoHandler mSsoHandler;
	private UsersAPI mUsersAPI;
	// QQ
	public Tencent mTencent;
	/**
	 * Relative path; getOpenId appends it to Utils.URL to form the login endpoint.
	 */
	private String url = "lianzai/MineCtrl/loginWithThirdParty";
	private ViewPager WelcomeViewPager;
	/**
	 * Holds the QQ openid or the Weibo user id; the login listeners write it and getOpenId reads
	 * it.
	 */
	private String id;
	private UserInfo mInfo = null;
	private LinearLayout line;
	/**
	 * Filled in init as 0 Weibo, 1 WeChat, 2 QQ.
	 */
	private LinearLayout[] Login = new LinearLayout[3];
	private Button[] button = new Button[2];
	/**
	 * Three indicator dots for the intro pages; the login page has no dot because the indicator
	 * row is hidden there.
	 */
	private ImageView[] iv = new ImageView[3];
	private List<View> lists = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		init();
	}

	private void init() {
		WelcomeViewPager = (ViewPager) findViewById(R.id.welcomeViewPager);
		// The login page is inflated separately, so its buttons are looked up in v4 rather than in
		// the activity layout; it is added last and so sits at position 3.
		View v4 = LayoutInflater.from(this).inflate(R.layout.weclome4, null);
		Login[0] = (LinearLayout) v4.findViewById(R.id.wbLogin);
		Login[1] = (LinearLayout) v4.findViewById(R.id.wxLogin);
		Login[2] = (LinearLayout) v4.findViewById(R.id.QQLogin);
		button[0] = (Button) v4.findViewById(R.id.phoneLogin);
		button[1] = (Button) v4.findViewById(R.id.regisn);
		// The dots and their row belong to the activity layout, not to any page.
		iv[0] = (ImageView) findViewById(R.id.iv_welcome_ImageView1);
		iv[1] = (ImageView) findViewById(R.id.iv_welcome_ImageView2);
		iv[2] = (ImageView) findViewById(R.id.iv_welcome_ImageView3);
		line = (LinearLayout) findViewById(R.id.line_welcome_pageParent);
		lists.add(LayoutInflater.from(this).inflate(R.layout.weclome1, null));
		lists.add(LayoutInflater.from(this).inflate(R.layout.weclome2, null));
		lists.add(LayoutInflater.from(this).inflate(R.layout.weclome3, null));
		lists.add(v4);
		// 添加点击事件
		Login[0].setOnClickListener(this);
		Login[1].setOnClickListener(this);
		Login[2].setOnClickListener(this);
		button[0].setOnClickListener(this);
		button[1].setOnClickListener(this);
		// mSsoHandler must exist before any Weibo tap and before onActivityResult forwards a
		// result to it.
		mAuthInfo = new AuthInfo(this, APPKEY, "http://redirect.example/", "all");
		mSsoHandler = new SsoHandler(WelcomeActivity.this, mAuthInfo);
		WelcomeViewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return lists.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager) container).removeView(lists.get(position));
			}

			// Returns the page view itself as the key, so isViewFromObject can match by identity.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(lists.get(position), 0);

				return lists.get(position);
			}

		});
		WelcomeViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int arg0) {
						// Position 3 is the login page; setPage is called only for 0 to 2, which
						// are the only indexes iv has.
						if (arg0 == 3) {
							line.setVisibility(View.GONE);
						} else {
							line.setVisibility(View.VISIBLE);
							setPage(arg0);
						}
					}
				});

	}

	/**
	 * Resets every dot to timer1 and then marks dot i; for example setPage(1) gives dot 1 timer
	 * while dots 0 and 2 keep timer1.
	 */
	protected void setPage(int i) {
		for (int j = 0; j < 3; j++) {
			iv[j].setImageResource(R.drawable.timer1);
		}
		iv[i].setImageResource(R.drawable.timer);
	}

	// qq
	private void QQLogin() {
		// Created on the first QQ tap and reused on later taps.
		if (mTencent == null) {
			mTencent = Tencent.createInstance("QQ_APP_ID", this);
		}
		mTencent.login(WelcomeActivity.this, "all", loginListener);
	}

	// 微博
	private void WBLogin() {
		// 使用 SSO 方式授权
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * Both SDK flows come back through here; without these forwards, loginListener and
	 * AuthListener would never be called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// qq
		Tencent.onActivityResultData(requestCode, resultCode, data,
				loginListener);
		// 微博
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			try {
				// The openid is stored in id before the profile is requested, because getOpenId
				// later builds openId from it.
				WelcomeActivity.this.id = values.getString("openid");
				String openID = values.getString("openid");
				String accessToken = values.getString("access_token");
				String expires = values.getString("expires_in");
				mTencent.setOpenId(openID);
				// The token must be set on mTencent first, since getQQToken supplies it to the
				// UserInfo request.
				mTencent.setAccessToken(accessToken, expires);
				mInfo = new UserInfo(WelcomeActivity.this,
						mTencent.getQQToken());
				mInfo.getUserInfo(userInfoListener);
			} catch (Exception e) {
			}

		}
	};
	IUiListener userInfoListener = new IUiListener() {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object arg0) {
			try {

				JSONObject json = (JSONObject) arg0;
				String nickname = json.getString("nickname"); // 昵称
				String gender = json.getString("gender"); // 性别
				String figureurl_qq_2 = json.getString("figureurl_qq_2"); // 头像高清
				String province = json.getString("province");// 省
				String city = json.getString("city");// 城市

				Map<String, String> m = new HashMap<String, String>();
				m.put("avatar", figureurl_qq_2);
				m.put("nickName", nickname);
				// Province and city are joined with no separator, so "Zhejiang" and "Hangzhou"
				// give "ZhejiangHangzhou".
				m.put("city", province + city);

				// Maps "男" to "0" and "女" to "1"; any other value leaves sex out of the map.
				if (gender.equals("男")) {
					m.put("sex", "0");
				} else if (gender.equals("女")) {
					m.put("sex", "1");
				}
				WelcomeActivity.this.getOpenId(QQFLAG, m);
			} catch (Exception e) {
			}
		}

		@Override
		public void onError(UiError arg0) {
		}
	};

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Bundle values) {
			// The token is saved through AccessTokenKeeper, then its uid is parsed to a long to
			// request the profile; a non-numeric uid makes Long.parseLong throw.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			AccessTokenKeeper.writeAccessToken(WelcomeActivity.this,
					mAccessToken);
			mUsersAPI = new UsersAPI(WelcomeActivity.this, APPKEY, mAccessToken);
			// 根据当前授权的用户来获取其资料
			long uid = Long.parseLong(mAccessToken.getUid());
			mUsersAPI.show(uid, mListener);

		}

		@Override
		public void onWeiboException(WeiboException arg0) {
		}
	}

	/**
	 * 微博 OpenAPI 回调接口。
	 */
	RequestListener mListener = new RequestListener() {

		@Override
		public void onWeiboException(WeiboException arg0) {
			Toast.makeText(getApplicationContext(), arg0.toString(),
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onComplete(String response) {
			User u1 = User.parse(response);
			String s = u1.profile_image_url;// 头像
			String u = u1.screen_name;// 用户名(昵称)
			// Sets id from the Weibo user before getOpenId reads it; gender "m" maps to "0", "f"
			// to "1", and anything else leaves sex unset.
			id = u1.id;
			String c = u1.location;// 城市
			String g = u1.gender;// 性别
			Map<String, String> m = new HashMap<String, String>();
			m.put("avatar", s);
			m.put("city", c);
			m.put("nickName", u);
			if (g.equals("m")) {
				m.put("sex", "0");
			} else if (g.equals("f")) {
				m.put("sex", "1");
			}
			WelcomeActivity.this.getOpenId(WBFLAG, m);
		}
	};

	/**
	 * Prefixes id by flag: flag 2 with id "12345" gives openId "wb-12345", and an unknown flag
	 * adds no prefix. The map gains openId and deviceToken before it is posted.
	 */
	private void getOpenId(int flag, final Map<String, String> m) {
		String title = "";
		switch (flag) {
		case 0:
			title = "qq-";
			break;
		case 1:
			title = "wx-";
			break;
		case 2:
			title = "wb-";
			break;
		}
		m.put("openId", title + id);
		m.put("deviceToken", "android-" + pushReceiver.Cid);
		// The network call runs off the main thread, and the reply string reaches h as msg.obj.
		new Thread() {
			@Override
			public void run() {
				String s = Utils.loginPostData(Utils.URL + url, m);
				Message msg = Message.obtain();
				msg.obj = s;
				h.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created with no Looper argument while the activity is being constructed, so it is bound to
	 * the main thread and handleMessage can start activities.
	 */
	Handler h = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				String s = (String) msg.obj;
				JSONObject j2 = new JSONObject(s);
				// Expects a "results" object that Gson maps onto db.UserInfo; any parse or save
				// exception lands in the catch and the screen stays open.
				JSONObject j = j2.getJSONObject("results");
				Gson gson = new Gson();
				db.UserInfo userInfo = gson.fromJson(j.toString(), db.UserInfo.class);
				DbUtils dbUtils = dbHelp.getDbUtils(WelcomeActivity.this);
				dbUtils.save(userInfo);
				// MainActivity opens only after the user record is saved, and this screen then
				// closes.
				startActivity(new Intent(WelcomeActivity.this,
						MainActivity.class));
				WelcomeActivity.this.finish();
			} catch (Exception e) {
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wbLogin:
			WBLogin();
			break;
		case R.id.wxLogin:
			// WeChat asks for the snsapi_userinfo scope and sends the request through the shared
			// MyApplictions.api instead of an instance made here.
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "carjob_wx_login";
			MyApplictions.api.sendReq(req);
			break;
		case R.id.QQLogin:
			QQLogin();
			break;
		case R.id.phoneLogin:
			// Phone login and registration open their own screens and finish this one, so Back
			// does not return to the intro.
			startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
			this.finish();
			break;
		case R.id.regisn:
			startActivity(new Intent(WelcomeActivity.this, RegisnActivity.class));
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Casts each QQ response to JSONObject and passes it to doComplete, which loginListener
	 * overrides; errors and cancels do nothing.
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

	protected void onResume() {
		super.onResume();
		// Umeng session tracking is paired across onResume and onPause, and onDestroy calls
		// onKillProcess.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(this);
	}
}

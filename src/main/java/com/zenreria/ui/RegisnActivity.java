/*
 * Registers an account by phone number in two steps shown in the same layout. In the first step
 * the number is checked with the server, and an SMS code is requested only if the number is free.
 * A 60-second countdown then blocks the code button, and the code is confirmed; success hides
 * firstStep and shows sedcondtStep. The second step sends the nickname, the hashed password, the
 * number, the code and, when available, a device token. parseJson stores the returned user in the
 * local database before opening MainActivity, and both the back key and the back button return to
 * LoginAllActivity.
 */
package com.zenreria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.utils.MyGetSystemResources;
import com.zenreria.utils.netHelp;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.umeng.analytics.MobclickAgent;

import db.UserInfo;
import db.dbHelp;

import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastHelp;

public class RegisnActivity extends Activity{
	
	@ViewInject(R.id.regisn_firstStep)
	RelativeLayout firstStep;
	@ViewInject(R.id.regisn_secondStep)
	RelativeLayout sedcondtStep;
	
	@ViewInject(R.id.regisn_getCode1)
	Button btn_getCode;
	@ViewInject(R.id.regisn_phoneNumber)
	EditText regisn_phoneNumber ;
	@ViewInject(R.id.regisn_name)
	EditText regisn_name ;
	@ViewInject(R.id.regisn_password)
	EditText regisn_password; 
	@ViewInject(R.id.regisn_code)
	EditText regisn_code;
	/**
	 * Seconds left in the countdown; startTimer writes it and the timer thread decrements it.
	 */
	int mTime; 
	/**
	 * Both paths are appended to xUtilsHttpRequest.URL when a request is made.
	 */
	private String url = "lianzai/AccountCtrl/registerWithMobile";
	private String isRegisn = "lianzai/MineCtrl/isMobileRegistered";
	String mNumber;
	/**
	 * Full-screen layout shown in pop while the registration request runs.
	 */
	private View hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regisn);
		
		initViews();
	}

	private void initViews() {
		ViewUtils.inject(this);
		// Inflated once here and reused each time the register button builds a new PopupWindow.
		hint =  getLayoutInflater().inflate(R.layout.popupwindow_hint, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; held-key repeats fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(RegisnActivity.this,LoginAllActivity.class));
			overridePendingTransition(R.anim.stop, R.anim.start);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event); // 覆盖返回键的点击事件
	}
	
	// 按钮点击事件分发
	@OnClick({R.id.regisn_start1,
		R.id.regisn_getCode1,
		R.id.regisn_btn_confirm,
		R.id.regisn_backStep,
		R.id.regisn_back
	})
	public void OnClickLinstener(View v){
		switch (v.getId()) {
		case R.id.regisn_back:
			startActivity(new Intent(RegisnActivity.this,LoginAllActivity.class));
			overridePendingTransition(R.anim.stop, R.anim.start);
			finish();
			break;
		case R.id.regisn_getCode1:
			
			// The connection is checked before any request, so no callback runs while offline.
			if (!netHelp.isNetworkConnected(RegisnActivity.this)) {
				ToastHelp.errorToast(RegisnActivity.this, "网络断开了哦");
				return;
			}
			
			String number = regisn_phoneNumber.getText().toString().trim();
			// Only an empty number or one longer than 11 characters is rejected here; other format
			// problems come back from the server as the format-error message.
			if(number.length() <= 0 || number.length() > 11){
				Toast toast = Toast
						.makeText(getApplicationContext(), "手机号格式不对", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			
			final RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", number);
			
			xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {
				
				@Override
				public void getIOAuthCallBack(String result) {
					try {

						JSONObject json = new JSONObject(result);
						
						String message = json.getString("message");
						
						// The callback branches on the exact message text. Only the not-registered
						// reply triggers the SMS request, and any message other than the three
						// listed is ignored.
						if (message.equals("手机号未被注册")) {
							
							getSMSCode();
						}else if (message.equals("手机号已被注册")) {
							ToastHelp.errorToast(RegisnActivity.this, "手机号已注册");
							
						}else if (message.equals("手机号格式出错")) {
							ToastHelp.errorToast(RegisnActivity.this, "该手机号码不合法");
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			xUtilsHttpRequest.xUtilsGet(xUtilsHttpRequest.URL + isRegisn,
					params, iOAuthCallBack);
			
			break;
		case R.id.regisn_btn_confirm:
			
			if (!netHelp.isNetworkConnected(RegisnActivity.this)) {
				ToastHelp.errorToast(RegisnActivity.this, "网络断开了哦");
				return;
			}
			
			String pnString = regisn_phoneNumber.getText().toString().trim();
			String code2 = regisn_code.getText().toString().trim();
			
			// Only the code is checked here; the number is sent as typed.
			if (TextUtils.isEmpty(code2)) {

				Toast toast = Toast
				
						.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			
			final RequestParams params2 = new RequestParams();
			params2.addBodyParameter("mobile", pnString);
			params2.addBodyParameter("code", code2);
			
			xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack2 = new xUtilsHttpRequest.iOAuthCallBack() {
				
				@Override
				public void getIOAuthCallBack(String result) {
					
					// The raw body is searched for the text "true" rather than parsed: a body such
					// as {"success":true} advances to the second step, and anything without that
					// text shows the wrong-code toast.
					if (result.contains("true")) {
						firstStep.setVisibility(View.GONE);
						sedcondtStep.setVisibility(View.VISIBLE);
					}else {
						ToastHelp.errorToast(RegisnActivity.this, "验证码错误");
					}
				}
			};
			
			xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL + "sms/SmsCtrl/confirmCheckCode",
					 params2, iOAuthCallBack2);
			
			
			break;
		case R.id.regisn_backStep:
			// Returns to the first step without clearing the fields, so the register button still
			// reads the number and code typed there.
			firstStep.setVisibility(View.VISIBLE);
			sedcondtStep.setVisibility(View.GONE);
			
			break;
		case R.id.regisn_start1:
			
			// The code and number come from the first step's fields, which stay filled while that
			// step is hidden.
			String code1 = regisn_code.getText().toString().trim();
			String number1 = regisn_phoneNumber.getText().toString().trim();
			String name = regisn_name.getText().toString().trim();
			String password = regisn_password.getText().toString().trim();
			
			//密码加密
			StringBuffer sbf = new StringBuffer();
			// The password is hashed with MyGetSystemResources.md5, that digest is hashed again,
			// and the character at index 3 is removed; only this result is sent as the password.
			sbf.append(MyGetSystemResources.md5(password));
			sbf.replace(0, sbf.length(), MyGetSystemResources.md5(sbf.toString()));
			sbf = sbf.deleteCharAt(3);
			
			// This check comes after hashing, but an empty name or password still returns before
			// any request.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {

				Toast toast = Toast.makeText(getApplicationContext(), "请输入名字或密码",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// A non-focusable popup covers the screen while the request runs; parseJson dismisses
			// it.
			pop = new PopupWindow(hint, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
			pop.showAtLocation(findViewById(R.id.regisn_parent), Gravity.CENTER, 0, 0);


			RequestParams params1 = new RequestParams();
			String cid = pushReceiver.Cid;
			// The device token, prefixed with "android-", is sent only when pushReceiver.Cid is
			// non-empty and the network is up.
			if (!TextUtils.isEmpty(cid)
					&& netHelp.isNetworkConnected(RegisnActivity.this)) {
				params1.addBodyParameter("deviceToken", "android-" + cid);
			}
			
			params1.addBodyParameter("mobile", number1);
			params1.addBodyParameter("password", sbf.toString());
			params1.addBodyParameter("nickName", name);
			params1.addBodyParameter("code", code1);

			xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack1 = new xUtilsHttpRequest.iOAuthCallBack() {

				@Override
				public void getIOAuthCallBack(String result) {
					parseJson(result);
				}
			};

			xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL + url, params1,
					iOAuthCallBack1);
			break;

		default:
			break;
		}
	}
	/**
	 * The register branch sets this before its request, so parseJson can dismiss it.
	 */
	private PopupWindow pop ;
	
	/**
	 * 解释json数据 拿到登录密钥 存到本地 登录成功 
	 * @param result
	 */
	protected void parseJson(String result) {
		try {

			JSONObject json = new JSONObject(result);
			// On failure the popup is dismissed and a toast shown, leaving the user on the second
			// step to retry.
			boolean bool = json.getBoolean("success");
			if (!bool) {
				pop.dismiss();
				Toast toast = Toast
						.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				
				JSONObject j = json.getJSONObject("results");
				Gson gson = new Gson();
				UserInfo userInfo = gson.fromJson(j.toString(), UserInfo.class);
				DbUtils dbUtils = dbHelp.getDbUtils(RegisnActivity.this);
				// Clearing old UserInfo rows first leaves the new user as the only stored row.
				if (dbUtils.count(UserInfo.class) >= 1) {
					dbUtils.deleteAll(UserInfo.class);
				}
				dbUtils.save(userInfo);
				pop.dismiss();
				// Finishing here keeps the registration screen out of the back stack.
				startActivity(new Intent(RegisnActivity.this,MainActivity.class));
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	protected void getSMSCode() {
		String number = regisn_phoneNumber.getText().toString().trim();
		/*
		 * 发送短信验证码
		 */

		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", number);

		xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {

				try {

					JSONObject json = new JSONObject(result);
					// On success the countdown starts at 60; a false success only shows a toast
					// and leaves the button enabled.
					boolean bool = json.getBoolean("success");
					
					if (bool) {
						Toast toast = Toast
								.makeText(getApplicationContext(), "发送成功",
										Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

						
						startTimer(60);
					} else {
						Toast toast = Toast
								.makeText(getApplicationContext(), "网络故障",
										Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		xUtilsHttpRequest.xUtilsGet(xUtilsHttpRequest.URL + "sms/SmsCtrl/getMobileCode",
				params, iOAuthCallBack);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reports process end to the analytics agent when this screen is destroyed.
		MobclickAgent.onKillProcess(RegisnActivity.this);
	}
	
	// 倒计时方法
		public void startTimer(Integer time) {
			// The handler never reads this field; it sees each value only through msg.arg1.
			mTime = time; 
			Thread mThread = new Thread() {
				@Override
				public void run() {
					// Each pass sleeps one second, decrements and posts the new value. Starting
					// from 60 the handler gets 59, 58 and so on down to 0, and the loop ends after
					// posting 0.
					while (true) {
						try {
							sleep(1000); 
							mTime--;
							Message msg = Message.obtain();
							msg.arg1 = mTime; 
							handler.sendMessage(msg);
							if (mTime <= 0) { 
								break; 
							}
						} catch (InterruptedException e) {
							// An interrupt skips that tick's decrement, and the loop goes on.
							e.printStackTrace();
						}
					}
				}
			};
			mThread.start();
		}
	
	// 消息处理类，负责显示验证码倒计时信息
	Handler handler = new Handler() {
		// Built in a field initializer while the activity is constructed on the main thread, so it
		// runs on the main looper and may touch the button. Each tick disables the button and
		// shows the seconds left; at 0 it shows the retry text and enables the button again.
		public void handleMessage(Message msg) {
			btn_getCode.setEnabled(false); 
			btn_getCode.setText(msg.arg1 + "s"); 
			if (msg.arg1 == 0) { 
				btn_getCode.setText("重新获取");
				btn_getCode.setEnabled(true); 
			}
		}
	};
    
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can track sessions.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

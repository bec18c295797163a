/*
 * Runs a two-panel password recovery screen: the first panel takes a phone number and an SMS code,
 * the second a new password. Get-code first asks the server whether the number is registered, and
 * only then requests the SMS code. After a successful send, startTimer counts down on a background
 * thread while the handler relabels the button on the UI thread. Confirm only swaps panels, and
 * the number, code and hashed password are posted together from the second panel.
 */
package com.zenreria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.utils.MyGetSystemResources;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastHelp;

/**
 * 找回密码
 */
public class FindPasswordActivity extends Activity {

	/**
	 * These fields are filled by ViewUtils.inject in initViews, so they stay null until onCreate
	 * has set the content view.
	 */
	@ViewInject(R.id.findPassword_phoneNumber)
	EditText edit_number;
	@ViewInject(R.id.findPassword_getcode1)
	Button btn_getCode;
	@ViewInject(R.id.findPassword_code)
	EditText edit_code ;
	@ViewInject(R.id.findPassword_newPassword)
	EditText edit_newPassWord;
	
	@ViewInject(R.id.findPassword_findPasswordStep)
	LinearLayout firstStep;
	@ViewInject(R.id.findPassword_setNewPasswordStep)
	LinearLayout secondStep;
	
	/**
	 * Paths are appended to xUtilsHttpRequest.URL; the SMS path is written inline in getSMSCode.
	 */
	private String isRegisn = "lianzai/MineCtrl/isMobileRegistered";
	String findPassword = "lianzai/UserCtrl/findPassword";

	/**
	 * Seconds left in the resend countdown, written by the timer thread and copied into each
	 * message it sends.
	 */
	int mTime;
	/**
	 * The handler is created with the activity on the main thread, so handleMessage may touch
	 * views. arg1 carries the seconds left: 59 shows "59s", and 0 restores the resend label and
	 * re-enables the button.
	 */
	Handler handler = new Handler() {
		@Override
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_password);
		initViews();
	}
	
	private void initViews() {
		// This must run after setContentView, because it looks up the annotated views and binds
		// the @OnClick handler in the inflated layout.
		ViewUtils.inject(this);
	}
	

	@OnClick({ R.id.findPassword_back, R.id.findPassword_getcode1,R.id.findPassword_confirm1,R.id.findPassword_backStep,
				R.id.findPassword_affirm1})
	public void onClickListener(View v) {
		switch (v.getId()) {
		case R.id.findPassword_back:// 返回
			startActivity(new Intent(this, LoginAllActivity.class));
			finish();
			break;
		case R.id.findPassword_getcode1:// 获取验证码
			String number = edit_number.getText().toString().trim();
			// Any trimmed text of 1 to 11 characters passes, since the content itself is not
			// checked; a 12-digit string shows the format toast.
			if (number.length() > 0 && number.length() <= 11) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("mobile", number);
				xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							String message = json.getString("message");
							// Only this exact message blocks the code request, and any other
							// message goes on to getSMSCode. A reply without a message key is
							// caught below and only printed.
							if (message.equals("手机号未被注册")) {
								ToastHelp.errorToast(FindPasswordActivity.this,
										"手机未已注册");
							} else {
								getSMSCode();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				};
				xUtilsHttpRequest.xUtilsGet(
						xUtilsHttpRequest.URL + isRegisn, params, iOAuthCallBack);
			} else {
				Toast toast = Toast.makeText(getApplicationContext(), "手机号格式不对",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		case R.id.findPassword_confirm1:// 确认
			// The code is only checked for emptiness here; it reaches the server with the new
			// password in the final request.
			String code = edit_code.getText().toString().trim();
			if(TextUtils.isEmpty(code)){
				Toast toast = Toast.makeText(getApplicationContext(),
						"请输入验证码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			firstStep.setVisibility(View.GONE);
			secondStep.setVisibility(View.VISIBLE);
			break;
		case R.id.findPassword_backStep:// 上一步
			firstStep.setVisibility(View.VISIBLE);
			secondStep.setVisibility(View.GONE);
			break;
		case R.id.findPassword_affirm1:// 确认
			String number1 = edit_number.getText().toString().trim();
			String code1 = edit_code.getText().toString().trim();
			String password = edit_newPassWord.getText().toString().trim();
			// 密码进行MD5加密
			StringBuffer sbf = new StringBuffer();
			sbf.append(MyGetSystemResources.md5(password));
			// The first digest is replaced by the digest of its own text, and then the character
			// at index 3 is dropped, so a 32-character digest would be sent as 31 characters.
			sbf.replace(0, sbf.length(), MyGetSystemResources.md5(sbf.toString()));
			sbf = sbf.deleteCharAt(3);
			RequestParams params1 = new RequestParams();
			params1.addBodyParameter("mobile", number1);
			params1.addBodyParameter("code", code1);
			params1.addBodyParameter("password", sbf.toString());
			xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack1 = new xUtilsHttpRequest.iOAuthCallBack() {

				@Override
				public void getIOAuthCallBack(String result) {
					try {
						JSONObject json = new JSONObject(result);
						boolean mark = json.getBoolean("success");
						// On success the screen returns to login; a false flag shows the same
						// network-fault toast whatever the server's reason.
						if (mark) {// 请求成功
							startActivity(new Intent(FindPasswordActivity.this,LoginAllActivity.class));// 返回登录页面
							FindPasswordActivity.this.finish();
						} else {// 请求失败
							Toast toast = Toast.makeText(getApplicationContext(),
									"网络故障", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			};
			xUtilsHttpRequest
					.xUtilsPost(xUtilsHttpRequest.URL
							+ findPassword, params1, iOAuthCallBack1);
			break;

		default:
			break;
		}
	}

	protected void getSMSCode() {

		// The number is read from the field again, so the value sent is whatever the field holds
		// when the registration reply arrives.
		String number = edit_number.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", number);
		xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					boolean mark = json.getBoolean("success");
					if (mark) {
						Toast toast = Toast.makeText(getApplicationContext(),
								"发送成功", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						// The countdown starts only after the server confirms the send.
						startTimer(60);
					} else {
						Toast toast = Toast.makeText(getApplicationContext(),
								"网络故障", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		xUtilsHttpRequest
				.xUtilsGet(xUtilsHttpRequest.URL
						+ "sms/SmsCtrl/getMobileCode", params,
						iOAuthCallBack);
	}

	/**
	 * The thread sleeps one second before each decrement, so startTimer(60) posts 59 down to 0 and
	 * then exits. An interrupt is printed and the loop carries on.
	 */
	public void startTimer(Integer time) {
		mTime = time;
		Thread mThread = new Thread() {
			@Override
			public void run() {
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
						e.printStackTrace();
					}
				}
			}
		};
		mThread.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reports to the analytics agent when the activity is destroyed; onResume and onPause
		// below tie the agent's session calls to this screen's visibility.
		MobclickAgent.onKillProcess(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

/*
 * Binds a phone number to the current user with an SMS verification code. The send button checks
 * the number and asks the server to text a code, then starts a countdown on mHandler that relabels
 * the button every second. The commit button posts the user's uid, the number and the code. Both
 * responses count as success only if their raw text contains "true".
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.ToastUtils;

public class BindPhoneActivity extends AbsActivity implements View.OnClickListener {

	public static final String TAG = "BindPhoneActivity";

	View back;
	EditText edit_phoneNumber;
	EditText edit_verificationCode;
	View commit;
	TextView send;
	UserBean user;
	Handler mHandler;
	/**
	 * Seconds left in the countdown; the label shows 59 down to 1, then it resets to 60 for the
	 * next send.
	 */
	int time = 60;
	/**
	 * Each run takes off a second and reposts itself 1s later while disabling send. When time
	 * reaches 0 the button is enabled again and nothing is reposted, which ends the cycle.
	 */
	Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			time--;
			if (time == 0) {
				time = 60;
				send.setEnabled(true);
				send.setText("点击重新发送");
			}else {
				send.setText(String.format("%ss后重新发送", time));
				send.setEnabled(false);
				mHandler.postDelayed(this, 1000L);
			}
		}
	};

	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, BindPhoneActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		initView();
		initData();
		initEvent();
	}

	@Override
	public String getTag() {
		return TAG;
	}

	private void initView() {
		back = findViewById(R.id.back);
		edit_phoneNumber = (EditText) findViewById(R.id.phoneNumber);
		edit_verificationCode = (EditText) findViewById(R.id.verificationCode);
		commit = findViewById(R.id.commit);
		send = (TextView) findViewById(R.id.send);
	}

	private void initData() {
		user = UserManager.getInstance().getUser();
		mHandler = new Handler();
	}

	private void initEvent() {
		back.setOnClickListener(this);
		commit.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read up front because both commit and send use it.
		String number = edit_phoneNumber.getText().toString();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.commit:
			String vCode = edit_verificationCode.getText().toString();
			// Commit checks only that the code is non-empty; the number is sent as typed.
			if (TextUtils.isEmpty(vCode)) {
				ToastUtils.showS("请输入验证码");
				return;
			}
			VolleyUtils.init().tag(TAG)
					.url("https://www.app-server.example/app/AccountCtrl/bindMobile")
					.add("uid", String.valueOf(user.getUid()))
					.add("mobile", number).add("code", vCode)
					.queue(MyApp.getQueue()).build().post(new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (response.contains("true")) {
						ToastUtils.showS("绑定成功");
						finish();
					}else {
						ToastUtils.showS("绑定失败");
					}
				}
			});
			break;
		case R.id.send:
			// Only emptiness and a minimum length of 11 characters are checked before the SMS is
			// requested.
			if (TextUtils.isEmpty(number)) {
				ToastUtils.showS("请输入手机号码");
				return;
			} else if (number.length() < 11) {
				ToastUtils.showS("手机号码不正确");
				return;
			} else {
				VolleyUtils.init().tag(TAG)
						.url("https://www.app-server.example/sms/SmsCtrl/getMobileCode").add("mobile", number)
						.queue(MyApp.getQueue()).build()
						.post(new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								if (response.contains("true")) {
									ToastUtils.showS("短信验证码发送成功");
									// The first tick, which disables send, comes 1s after the
									// success response.
									mHandler.postDelayed(countdownRunnable, 1000L);
								}
							}
						});
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the runnable no longer touches send after the activity is
		// destroyed.
		mHandler.removeCallbacks(countdownRunnable);
	}
}

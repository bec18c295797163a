/*
 * Edits the user's signature. The current text arrives as an Intent extra and fills the input box.
 * Pressing finish posts the text with the uid and uidSid read from the local UserInfo table. When
 * the server answers with success true, the local row's sign is set to the same text and the
 * screen moves on to OneselfNewsActivity; otherwise a toast is shown. The back button also opens
 * OneselfNewsActivity before finishing, and the lifecycle methods report to the Umeng analytics
 * agent.
 */
package com.zenreria.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.zenreria.ui.R;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.umeng.analytics.MobclickAgent;

import db.UserInfo;
import db.dbHelp;

import org.json.JSONObject;

import toast.ToastHelp;

/**
 * 个性签名界面
 */
public class SignatureActivity extends Activity implements View.OnClickListener {
	
	/**
	 * This is the path appended to xUtilsHttpRequest.URL for the post. The field has the same
	 * simple name as the imported UserInfo entity type, and at the post it is this string that is
	 * used.
	 */
	private String UserInfo="lianzai/MineCtrl/editUserInfo";
	private ImageButton back;
	private TextView mfinish;
	private EditText mContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_signature);
		
		init();
	}

	private void init(){
		back = (ImageButton)findViewById(R.id.signature_back);
		mfinish = (TextView)findViewById(R.id.signature_finish);
		mContent = (EditText)findViewById(R.id.signature_content);
		
		getActivityForData();
		widgetForSetOnClickListener();
		
		mContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable e) {
				// This only warns. At 40 characters or more, each further edit shows the toast
				// again, but the text is not cut and can still be sent.
				if (e.toString().length() >= 40) {
					ToastHelp.errorToast(SignatureActivity.this, "字数超限了哦");
				}
				
			}
		});
		
	}
	
	private void widgetForSetOnClickListener(){
		back.setOnClickListener(this);
		mfinish.setOnClickListener(this);
	}
	
	private void getActivityForData(){
		Intent intent = getIntent();
		// If the activity is opened without extras, the box keeps its layout content.
		if (intent.getExtras() != null) {
			String signature = intent.getStringExtra("signature");
			mContent.setText(signature);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signature_back:
			// Going back starts OneselfNewsActivity with a custom transition and finishes this
			// one, so any unsent edit is dropped.
			Intent intent = new Intent(SignatureActivity.this, OneselfNewsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.stop, R.anim.start);
			SignatureActivity.this.finish();
			break;
		case R.id.signature_finish:
			// The text is final so the server callback can write the same text into the local
			// table.
			final String content = mContent.getText().toString();
			try {
				sendSignature(content);
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void sendSignature(final String content) throws DbException {
		// 从数据库获取Uid
		String uid = dbHelp.getUid(this);

		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("sign", content);
		// 获取身份信息
		DbUtils dbUtils = dbHelp.getDbUtils(this);
		// findFirst returns the first stored UserInfo row. Its uidSid is read without a check, so
		// a stored user row is required here.
		UserInfo user = dbUtils.findFirst(db.UserInfo.class); // 获取内容
		String uidSid= user.getUidSid();
		params.addBodyParameter("uidSid", uidSid);

		

		xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(String result) {
				success(result);

			}

			private void success(String result) {
				try {
					JSONObject json = new JSONObject(result);

					// If the reply has no boolean success key, this line throws and the catch
					// below handles it, so the user sees nothing.
					boolean success = json.getBoolean("success");
					if (success) {
						DbUtils dbUtils = dbHelp.getDbUtils(SignatureActivity.this);
	      			  	UserInfo user=dbUtils.findFirst(UserInfo.class);
	      			    // The local copy is updated only after the server accepts the change,
	      			    // which keeps it in step with the server.
	      			    user.setSign(content);
	      			    dbUtils.update(user);
	      			    startActivity(new Intent(SignatureActivity.this, OneselfNewsActivity.class));
	      			    finish();
					} else {
						Toast toast = Toast.makeText(
								getApplicationContext(), "网络故障", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER,0,0);
						toast.show();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		xUtilsHttpRequest.xUtilsPost(xUtilsHttpRequest.URL + UserInfo, params, iOAuthCallBack);
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(this);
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
	
}

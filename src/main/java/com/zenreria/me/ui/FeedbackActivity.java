/*
 * Collects a feedback text and one of three categories, then posts them to the server together
 * with the user's session id and uid. The three category buttons behave as a single-choice group:
 * checked() highlights one, resets the others and stores 1–3 in category. On submit, the text must
 * be non-blank and a UserInfo row must exist locally, otherwise nothing is sent. Whatever reply
 * arrives, the callback thanks the user and closes the screen.
 */
package com.zenreria.me.ui;

import static com.zenreria.xUtils.xUtilsHttpRequest.xUtilsPost;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.zenreria.ui.R;
import com.zenreria.xUtils.xUtilsHttpRequest;
import com.zenreria.xUtils.xUtilsHttpRequest.iOAuthCallBack;
import com.umeng.analytics.MobclickAgent;

import db.UserInfo;
import db.dbHelp;

import toast.ToastHelp;

/**
 * 反馈意见
 *
 */
public class FeedbackActivity extends Activity implements OnClickListener {

	private ImageButton imgButton;   //返回
	private String url = "lianzai/FeedBackCtrl/addFeedBack";
	private Button accomplish;  //完成
	private EditText content;  // 意见内容
	/**
	 * Defaults to 1 before any button is pressed; checked() maps button index 0..2 to 1..3.
	 */
	private int category = 1;  
	/**
	 * Read once in onCreate from dbHelp and sent as "uid", alongside the session id taken from the
	 * UserInfo row.
	 */
	private String uid;
	/**
	 * Index order must match the checked() calls in onClick, because the index plus one becomes
	 * category.
	 */
	private Button[] btn=new Button[3];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		uid=dbHelp.getUid(this);
		imgButton = (ImageButton) findViewById(R.id.feedback_button);
		content = (EditText) findViewById(R.id.feedback_content);
		accomplish = (Button) findViewById(R.id.feedback_finish);
		btn[0] = (Button) findViewById(R.id.id_functionOptimize);
		btn[1] = (Button) findViewById(R.id.id_userTaste);
		btn[2] = (Button) findViewById(R.id.id_BUGCommit);
		imgButton.setOnClickListener(this);
		accomplish.setOnClickListener(this);
		// All four clickable views route to onClick; the bound 3 matches the length of btn.
		for (int i = 0; i < 3; ++i) {
			btn[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_button:
			FeedbackActivity.this.finish();
			break;
		case R.id.feedback_finish:
			// Trimmed first, so text made only of spaces counts as empty.
			final String mContent = content.getText().toString().trim();
			if(TextUtils.isEmpty(mContent)){
				ToastHelp.errorToast(this, "内容不能为空");
			}else{
				final RequestParams params =new RequestParams();
				DbUtils dbUtils=dbHelp.getDbUtils(this);
				UserInfo userinfo=null;
				try {
					// A DbException leaves userinfo null, and the check below then ends the click
					// with no request and no message.
					userinfo=dbUtils.findFirst(UserInfo.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
				if(userinfo==null){
					return;
				}
				params.addBodyParameter("uidSid", userinfo.getUidSid());
				params.addBodyParameter("uid", uid);
				params.addBodyParameter("feedBackContent",mContent);
				// Sent as a decimal string, e.g. "3" after the third button was picked.
				params.addBodyParameter("category",category+"");
				iOAuthCallBack callback=new iOAuthCallBack(){

					@Override
					public void getIOAuthCallBack(String result) {
						// The result text is not inspected; any invocation shows the thanks toast
						// and finishes.
						ToastHelp.errorToast(FeedbackActivity.this, "感谢你的意见");
						FeedbackActivity.this.finish();
					}
					
				};
				xUtilsPost(xUtilsHttpRequest.URL+url, params,callback);
			}
			break;
		case R.id.id_functionOptimize:
			checked(0);
			break;
		case R.id.id_userTaste:
			checked(1);
			break;
		case R.id.id_BUGCommit:
			checked(2);
			break;
		}
	}

	/**
	 * Example: checked(2) sets category to 3, gives the third button the checked background and
	 * white text, and restores the other two to the plain style.
	 */
	private void checked(int i) {
		for(int j=0;j<3;++j){
			if(i==j){
				category = i+1; 
				btn[j].setBackgroundResource(R.drawable.btn_bg_cheek_checked);
				btn[j].setTextColor(getResources().getColor(R.color.white));
			}else{
				btn[j].setBackgroundResource(R.drawable.btn_bg_cheek);
				btn[j].setTextColor(getResources().getColor(R.color.middle_gray));
			}
		}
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

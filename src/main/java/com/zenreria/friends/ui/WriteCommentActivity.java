/*
 * Lets the stored user write a comment on a plan and sends it to the comment endpoint. onCreate
 * loads the layout and the stored user's nickname and uid, attaches the byte-counting watcher,
 * then reads the plan, stage and parent ids and the flag from the launching intent. Confirm checks
 * the text, covers the screen with a progress popup and calls comment, which builds the request.
 * The callback dismisses the popup and closes the activity when the server reports success, or
 * shows an error toast otherwise.
 */
package com.zenreria.friends.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenreria.ui.R;
import com.zenreria.xUtils.xUtilsHttpRequest;

import db.UserInfo;
import db.dbHelp;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastHelp;

public class WriteCommentActivity extends Activity{

	/**
	 * Filled from the launching intent (plan, stage and parent ids) or from the stored user record
	 * (nickName, uid); an intent extra is null when the caller does not pass it.
	 */
	private String planId,planUid,nickName,uid,stageId,commentParentId;
	
	/**
	 * Progress overlay created on confirm; comment and the callback both dismiss it, so it must
	 * exist before comment runs.
	 */
	private PopupWindow pop;
	
	/**
	 * Path relative to xUtilsHttpRequest.URL, joined when the request is sent.
	 */
	private String url = "lianzai/CommentCtrl/addPlanComment";

	@ViewInject(R.id.edit_writeComment_content)
	EditText edit_content;
	
	/**
	 * flag selects which extra ids comment sends; length keeps the last GBK byte count from the
	 * watcher, so confirm reads it without recounting.
	 */
	private int flag,length;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initViews must come first: it sets the content view and injects edit_content, which
		// initEvents then uses.
		initViews();
		initEvents();
		initIntents();
		
	}

	private void initViews() {
		setContentView(R.layout.activity_write_comment);
		ViewUtils.inject(this);
		
		// The first UserInfo row is taken as the current user; a DbException is only printed,
		// leaving nickName and uid null.
		DbUtils dbUtils = dbHelp.getDbUtils(this);
		try {
			UserInfo user = dbUtils.findFirst(UserInfo.class);
			nickName = user.getNickName();
			uid = user.getUid();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void initEvents() {
		edit_content.addTextChangedListener(watcher);
	}

	private void initIntents() {
		Intent intent = getIntent();
		planId = intent.getStringExtra("planId");
		planUid = intent.getStringExtra("planUid");
		// Defaults to -1 when the extra is absent, which matches neither branch in comment, so no
		// stage or parent id is sent.
		flag = intent.getIntExtra("flag", -1);
		commentParentId = intent.getStringExtra("commentParentId");
		stageId = intent.getStringExtra("stageId");
	}

	@OnClick(value = {R.id.iv_writeComment_back,R.id.iv_writeComment_confirm})
	public void onClickListener(View v) {
		switch (v.getId()) {
		case R.id.iv_writeComment_back:
			finish();
			break;
		case R.id.iv_writeComment_confirm:
			// Trimmed so that text of only spaces counts as empty below, while the length check
			// uses the untrimmed count.
			String content = edit_content.getText().toString().trim();
			// length is a GBK byte count from the watcher, not a character count. 300 bytes is the
			// limit the message calls 150 characters.
			if (length > 300) {
				ToastHelp.errorToast(this, "不能超过150字");
			} else {
				if (TextUtils.isEmpty(content)) {
					
					ToastHelp.errorToast(this, "请输入文字");
				} else {
					// -1 by -1 is MATCH_PARENT, so the overlay covers the whole window while the
					// request runs.
					pop = new PopupWindow(getLayoutInflater().inflate(R.layout.item_pop_progress, null), -1,-1, false);
					pop.showAtLocation(findViewById(R.id.id_writeComment_line_parent), Gravity.CENTER, 0, 0);
					comment(content);
				}
			}
			break;
		}
	}

	private void comment(String content) {
		RequestParams params = new RequestParams();
		// flag 2 sends both the parent comment id and the stage id, flag 1 only the stage id; any
		// other value sends neither.
		if (flag == 2) {
			params.addBodyParameter("commentParentId", commentParentId);
			params.addBodyParameter("stageId", stageId);

		}
		if (flag == 1) {
			params.addBodyParameter("stageId", stageId);
		}
		// The user row is read again here for uidSid; if none is found, nothing is sent and the
		// overlay is closed.
		UserInfo userInfo = null;
		DbUtils dbUtils = dbHelp.getDbUtils(this);
		try {
			userInfo = dbUtils.findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (userInfo == null) {
			pop.dismiss();
			return;
		}
		// uid and nickName come from the row read in initViews, uidSid from the row just read.
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("nickName", nickName);
		params.addBodyParameter("uidSid", userInfo.getUidSid());

		params.addBodyParameter("planId", planId);
		params.addBodyParameter("planUid", planUid);
		params.addBodyParameter("content", content);
		Log.d("参数", "uid=" + uid + "nickName=" + nickName + "planId=" + planId
				+ "planUid=" + planUid + "content=" + content + "stageId="
				+ stageId + "commentParentId=" + commentParentId);
		// Sent through xUtilsGet with these body parameters; the reply arrives in iOAuthCallBack.
		xUtilsHttpRequest.xUtilsGet(xUtilsHttpRequest.URL+url, params, iOAuthCallBack);
	}

	
	
	/**
	 * Only afterTextChanged does work, recounting the whole text after each edit.
	 */
	TextWatcher watcher = new TextWatcher() {
		

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Counted in GBK, where a Chinese character takes 2 bytes and a letter 1, so 300 bytes
			// are the 150 characters that the message names.
			length = s.toString().getBytes(Charset.forName("GBK")).length;
			// Warns while typing but does not cut the text; confirm is what blocks the send.
			if (length > 300) {
				ToastHelp.errorToast(WriteCommentActivity.this, "不能超过150字");
			}
		}
	};

	
	/**
	 * Expects a JSON object whose boolean success chooses between closing the screen and an error
	 * toast.
	 */
	xUtilsHttpRequest.iOAuthCallBack iOAuthCallBack = new xUtilsHttpRequest.iOAuthCallBack() {

		@Override
		public void getIOAuthCallBack(String result) {
			try {
				boolean success = new JSONObject(result).getBoolean("success");
				// The overlay is dismissed before success is checked, so it closes on both
				// outcomes. If the reply fails to parse as JSON, the catch dismisses it.
				if (pop.isShowing()) {
					pop.dismiss();
				}
				if (success) {
					finish();
				} else {
					ToastHelp.errorToast(WriteCommentActivity.this, "网络故障");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (pop.isShowing()) {
					pop.dismiss();
				}
				ToastHelp.errorToast(WriteCommentActivity.this, "网络故障");
			}

		}
	};

	
}

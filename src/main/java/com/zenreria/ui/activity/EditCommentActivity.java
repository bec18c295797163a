/*
 * Screen for writing a new comment on a plan or replying to an existing one. The launcher packs
 * the ids into extras. initView reads them, picks the title by whether a parent comment id is
 * present, and shows the quoted parent comment only when both its author name and text are given.
 * Send posts the typed text with the ids through Volley and closes the screen only when the
 * response text contains "true". The order in onCreate matters: initView must look up the views
 * before initData opens the keyboard on the edit field and before initEvent attaches the click
 * listeners.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.KeyboardUtils;
import com.zenreria.ui.utils.ToastUtils;

/**
 * 编辑评论
 */

public class EditCommentActivity extends AbsActivity implements View.OnClickListener {
    public static final String TAG = "EditCommentActivity";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_PLAN_UID = "planUid";
    public static final String EXTRA_PLAN_ID = "planId";
    public static final String EXTRA_STAGE_ID = "stageId";
    public static final String EXTRA_COMMENT_ID = "commentId";
    //此处的name是上一条评论的名字
    public static final String EXTRA_COMMENT_NAME = "commentName";
    public static final String EXTRA_COMMENT_CONTENT = "commentContent";
    private View back;
    private EditText edit_comment;
    private View send;
    private String uid;
    private String name;
    private String planUid;
    private String planId;
    private String stageId;
    private String commentId;
    private TextView tv_title;
    private TextView tv_commentContent;


    /**
     * commentParentId is stored under EXTRA_COMMENT_ID. A null or empty value marks a new
     * top-level comment rather than a reply, which decides both the title and the commentParentId
     * sent to the server.
     */
    public static void startActivity(Activity context, String uid, String name, String planUid, String planId, String stageId,
                                     String commentParentId, String commentName, String commentContent) {
        Intent intent = new Intent(context, EditCommentActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_PLAN_UID, planUid);
        intent.putExtra(EXTRA_PLAN_ID, planId);
        intent.putExtra(EXTRA_STAGE_ID, stageId);
        intent.putExtra(EXTRA_COMMENT_ID, commentParentId);
        intent.putExtra(EXTRA_COMMENT_NAME, commentName);
        intent.putExtra(EXTRA_COMMENT_CONTENT, commentContent);
        context.startActivity(intent);
    }

    @Override
    public String getTag() {
        return TAG;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_comment);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        back.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    private void initData() {
        KeyboardUtils.openKeyboard(edit_comment, this);
    }

    private void initView() {
        Intent intent = getIntent();
        uid = intent.getStringExtra(EXTRA_UID);
        name = intent.getStringExtra(EXTRA_NAME);
        planUid = intent.getStringExtra(EXTRA_PLAN_UID);
        planId = intent.getStringExtra(EXTRA_PLAN_ID);
        stageId = intent.getStringExtra(EXTRA_STAGE_ID);
        commentId = intent.getStringExtra(EXTRA_COMMENT_ID);
        String commentName = intent.getStringExtra(EXTRA_COMMENT_NAME);
        String commentContent = intent.getStringExtra(EXTRA_COMMENT_CONTENT);
        tv_title = (TextView) findViewById(R.id.title);
        tv_commentContent = (TextView) findViewById(R.id.commentContent);
        back = findViewById(R.id.back);
        send = findViewById(R.id.send);
        edit_comment = (EditText) findViewById(R.id.comment);
        // A missing extra reads as null, and TextUtils.isEmpty treats it like an empty string, so
        // it also selects the new-comment title.
        if (TextUtils.isEmpty(commentId)) {
            tv_title.setText("写评论");
        } else {
            tv_title.setText("回复评论");
        }
        // The quote appears only when both the name and the content are non-empty. Otherwise the
        // view is set to GONE so it takes no space in the layout.
        if(!TextUtils.isEmpty(commentName)&&!TextUtils.isEmpty(commentContent)){
            SpannableString spannableString = new SpannableString(commentName + " : " + commentContent);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.green));
            // Only the name is colored. For name "abc" and content "hi" the text is "abc : hi",
            // and the span covers indices 0 to 3, which leaves the separator and content
            // uncolored.
            spannableString.setSpan(span, 0, commentName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_commentContent.setText(spannableString);
            // LinkMovementMethod lets any clickable spans in this text react to touches.
            tv_commentContent.setMovementMethod(LinkMovementMethod.getInstance());
        }else {
            tv_commentContent.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // The keyboard is hidden before either action, so it does not stay open after the screen
        // finishes.
        KeyboardUtils.closeKeyboard(edit_comment, this);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send:
                // The user's session id comes from UserManager. commentParentId goes out empty or
                // null for a top-level comment.
                VolleyUtils.init().tag(TAG).url("https://www.app-host.example/app/CommentCtrl/addPlanComment")
                        .queue(MyApp.getQueue())
                        .add("uid", uid)
                        .add("uidSid", UserManager.getInstance().getUserSid())
                        .add("nickName", name)
                        .add("content", edit_comment.getText().toString())
                        .add("commentParentId", commentId)
                        .add("planId", planId)
                        .add("planUid", planUid)
                        .add("stageId", stageId)
                        .build()
                        .post(new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Success is judged by a substring match on the raw response, not
                                // by parsing it. On failure the screen stays open with the typed
                                // text kept.
                                if (response.contains("true")) {
                                    ToastUtils.showS("评论成功");
                                    finish();
                                } else {
                                    ToastUtils.showS("评论失败");
                                }
                            }
                        });
                break;
        }
    }

}

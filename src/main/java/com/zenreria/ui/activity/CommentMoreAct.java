/*
 * Shows a small options overlay for one comment: when the comment belongs to the signed-in user,
 * its action deletes the comment with a POST request; otherwise it switches to a report action
 * that opens the report screen. Callers launch it through start, which packs the comment, plan and
 * stage ids into intent extras and asks for a result. initIntent reads them back and picks the
 * mode before initView wires the clicks. A successful delete returns RESULT_OK so the caller can
 * react, while a tap on the background just closes the overlay.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.zenreria.ui.R;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.ReportActivity;
import com.zenreria.ui.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentMoreAct extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CommentMoreAct";

    @BindView(R.id.comment_more_action)
    TextView commentMoreAction;
    @BindView(R.id.comment_more_bg)
    FrameLayout commentMoreBg;

    private String commentId;
    private String commentUid;
    private String planId;
    private String planUid;
    private String stageId;
    private boolean isReport;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_comment_more;
    }

    @Override
    public void onViewCreated() {
        // initIntent runs first so the mode flag and the action label are set before any click
        // listener is attached.
        initIntent();
        initView();
    }

    private void initIntent() {
        commentId = getIntent().getStringExtra("commentId");
        commentUid = getIntent().getStringExtra("commentUid");
        planId = getIntent().getStringExtra("planId");
        planUid = getIntent().getStringExtra("planUid");
        stageId = getIntent().getStringExtra("stageId");
        isReport = false;
        // The user id is turned into text by concatenation, so an id of 42 becomes "42" and
        // matches a commentUid of "42", which keeps delete mode; any other value switches to
        // report mode. commentUid must be non-null here, or equals throws.
        if (!commentUid.equals("" + UserManager.getInstance().getUserID())) {
            commentMoreAction.setText("举报");
            isReport = true;
        }
    }

    private void initView() {
        commentMoreBg.setOnClickListener(this);
        commentMoreAction.setOnClickListener(this);
        commentMoreAction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_more_action:
                if (isReport) {
                    report();
                    // In report mode the report screen is opened with the plan and comment ids,
                    // while this overlay stays open.
                    ReportActivity.startActivity(CommentMoreAct.this,planId,planUid,commentId,commentUid);
                } else {
                    delete();
                }
                break;
            // Any other clicked view, which here means the background, closes the overlay without
            // setting a result.
            default:
                finish();
                break;
        }
    }

    private void delete() {
        // The request sends the current user's uid and session id along with every id taken from
        // the intent.
        VU.post("https://www.serial-app.example/app/CommentCtrl/deleteComment")
                .tag(TAG)
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("commentId", commentId)
                .addParams("commentAuthorUid", commentUid)
                .addParams("planId", planId)
                .addParams("stageId", stageId)
                .addParams("planUid", planUid)
                .respListener(new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject obj = (JSONObject) response;
                        try {
                            // Only a true success flag closes the overlay with RESULT_OK; a false
                            // flag leaves it open, and a missing key only logs the stack trace.
                            if (obj.getBoolean("success")) {
                                ToastUtils.showS("评论删除成功!~");
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).execute(mQueue);
    }

    private void report() {

    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 removes the exit animation, so the overlay disappears at once.
        overridePendingTransition(0, 0);
    }

    public static void start(Activity context, String commentId, String commentUid, String planId, String planUid,String stageId) {
        Intent intent = new Intent(context, CommentMoreAct.class);
        intent.putExtra("commentId", commentId);
        intent.putExtra("commentUid", commentUid);
        intent.putExtra("planId", planId);
        intent.putExtra("planUid", planUid);
        intent.putExtra("stageId", stageId);
        // 321 is the request code the calling activity has to match in onActivityResult.
        context.startActivityForResult(intent, 321);
    }
}

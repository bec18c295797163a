/*
 * Runs the report screen. Each of the three static launchers puts a different set of plan, stage
 * and comment identifiers into the intent. onViewCreated then reads those extras back in initView,
 * uses them in initData to pick one of three ReportFragment factories, and wires the back button
 * in initEvent. initView must run before initData, because it creates the shared transaction and
 * fills the fields that initData uses to choose. When the fragment reports success through
 * onFragmentInteraction, a new transaction replaces it with the success fragment.
 */
package com.zenreria.ui.group.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.CommentMoreAct;
import com.zenreria.ui.activity.timeaxis.TimeAxisShareActivity;
import com.zenreria.ui.group.fragment.ReportFragment;
import com.zenreria.ui.group.fragment.ReportSuccessFragment;

/**
 * 举报页面
 */

public class ReportActivity extends BaseActivity implements View.OnClickListener,ReportFragment.OnFragmentInteractionListener
{

    public static final String TAG = "ReportActivity";

    /**
     * Each launcher fills a different subset of these keys. Only the comment launcher sets
     * KEY_EXTRA_IS_COMMENT, so in the other two cases it reads back as false.
     */
    public static final String KEY_EXTRA_PLAN_UID = "planUid";
    public static final String KEY_EXTRA_PLAN_ID = "planId";

    public static final String KEY_EXTRA_STAGE_ID = "stageId";
    public static final String KEY_EXTRA_COMMENT_ID = "commentId";
    public static final String KEY_EXTRA_COMMENT_UID = "commentUid";
    public static final String KEY_EXTRA_IS_COMMENT = "isComment";

    private String planUid;
    private String planID;
    private String stageId;
    private String commentId;
    private String commentUid;
    private boolean isComment;

    View back;

    /**
     * Begun in initView and committed at most once in initData. It must not be reused after that commit;
     * later fragment changes begin their own transaction.
     */
    private FragmentTransaction transaction;


    /**
     * 开启一个举报页面
     *
     * @param context     上下文
     * @param planUid     连载作者的uid
     * @param stageId     阶段id
     */
    public static void startActivity(Context context, String planUid, String stageId)
    {
        // This launcher leaves planId unset, so planID is null in initData and the two-argument
        // ReportFragment factory is chosen.
        Intent intent = new Intent(context,ReportActivity.class);
        intent.putExtra(KEY_EXTRA_PLAN_UID,planUid);
        intent.putExtra(KEY_EXTRA_STAGE_ID,stageId);
        context.startActivity(intent);
    }

    /**
     * 从评论详情的举报点进去，举报的是评论
     * @param context
     * @param planId
     * @param planUid
     * @param commentId
     * @param commentUid
     */
    public static void startActivity(CommentMoreAct context,String planId,String planUid,String commentId,String commentUid)
    {
        Intent intent = new Intent(context,ReportActivity.class);
        intent.putExtra(KEY_EXTRA_PLAN_ID,planId);
        intent.putExtra(KEY_EXTRA_PLAN_UID,planUid);
        intent.putExtra(KEY_EXTRA_COMMENT_ID,commentId);
        intent.putExtra(KEY_EXTRA_COMMENT_UID,commentUid);
        // Setting this flag is what makes initData take the comment branch, even though plan
        // extras are present too.
        intent.putExtra(KEY_EXTRA_IS_COMMENT,true);
        context.startActivity(intent);
    }

    /**
     * 从时间轴分享页点进去的，调这个方法
     * @param context
     * @param planUid
     * @param planId
     * @param stageID
     */
    public static void startActivity(TimeAxisShareActivity context, String planUid, String planId, String stageID) {
        // The argument order here is planUid then planId, which is the reverse of the comment
        // launcher. Because planId is set, initData uses the three-argument factory.
        Intent intent = new Intent(context,ReportActivity.class);
        intent.putExtra(KEY_EXTRA_PLAN_UID,planUid);
        intent.putExtra(KEY_EXTRA_PLAN_ID,planId);
        intent.putExtra(KEY_EXTRA_STAGE_ID,stageID);
        context.startActivity(intent);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_report;
    }

    @Override
    public void onViewCreated() {
        // The order matters: initData needs the transaction and the extras read in initView, and
        // initEvent needs the back view found there.
        initView();
        initData();
        initEvent();
    }

    private void initView()
    {
        View titleView = findViewById(R.id.titleView);
        setTitleViewHeight(titleView);

        back = findViewById(R.id.back);

        // The transaction is begun on every create, but initData can return before committing it.
        transaction = getSupportFragmentManager().beginTransaction();

        Intent intent = getIntent();
        planUid = intent.getStringExtra(KEY_EXTRA_PLAN_UID);
        stageId = intent.getStringExtra(KEY_EXTRA_STAGE_ID);
        planID = intent.getStringExtra(KEY_EXTRA_PLAN_ID);
        commentId = intent.getStringExtra(KEY_EXTRA_COMMENT_ID);
        commentUid = intent.getStringExtra(KEY_EXTRA_COMMENT_UID);
        // Any extra the launcher did not set comes back as null; the boolean falls back to false.
        isComment = intent.getBooleanExtra(KEY_EXTRA_IS_COMMENT,false);
    }

    private void initData()
    {
        // After the activity is re-created, the fragment manager restores the existing fragment
        // into frameLayout. Returning here avoids adding a second one on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.frameLayout) != null) {
            return;
        }
        // The choice is comment flag first, then a non-empty planID. For example, a launch from
        // TimeAxisShareActivity with planId "p1" and isComment false goes to newInstance(planUid,
        // planID, stageId).
        if (isComment) {
            transaction.add(R.id.frameLayout,ReportFragment.newInstance(planID,planUid,commentId,commentUid,isComment));
        } else {
            if (!TextUtils.isEmpty(planID)) {
                transaction.add(R.id.frameLayout,ReportFragment.newInstance(planUid,planID,stageId));
            } else {
                transaction.add(R.id.frameLayout,ReportFragment.newInstance(planUid,stageId));
            }
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v)
    {
        // Only the back view is registered with this listener, so any click ends the screen.
        finish();
    }

    private void initEvent() {
        back.setOnClickListener(this);
    }

    @Override
    public void onFragmentInteraction() {
        //举报成功 -> 跳到成功的fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout,ReportSuccessFragment.newInstance()).commit();
    }
}

/*
 * Binds comment rows into a list and gives each row a menu button whose popup depends on who is
 * viewing: the comment's author, the plan owner or someone else. The constructor inflates three
 * popup layouts once and makes the adapter their click listener. convert wires each row's button
 * to record the chosen comment in mEntity and show a MyPopupWindow built around one of those
 * views. The adapter's own onClick then acts on mEntity: it posts a delete request and removes the
 * row when the reply contains "true", or it opens the report screen. So a row's button must be
 * pressed before any popup action can run.
 */
package com.zenreria.ui.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.ReportActivity;
import com.zenreria.ui.group.entity.ShowCommentEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;
import com.zenreria.ui.view.MyPopupWindow;

import java.util.List;

public class ShowCommentAdapter extends CommonAdapter<ShowCommentEntity> implements View.OnClickListener {

    /**
     * Uid of the plan owner, compared with both the viewer and each comment's author to choose
     * which popup a row shows.
     */
    private final String planUid;
    /**
     * The logged-in user's id as a string, read once at construction, so a later change of user is
     * not seen by this adapter.
     */
    private final String uid;

    /**
     * Replaced on every menu press and dismissed by onClick; it stays null until the first press.
     */
    private MyPopupWindow popupWindow;
    private final View ppw_deleteComment;
    private final View ppw_report;
    private final View ppw_deleteOrReport;

    /**
     * The comment whose menu was opened most recently, written by the row click handler and read
     * by onClick.
     */
    private ShowCommentEntity mEntity;

    public ShowCommentAdapter(Context context, List<ShowCommentEntity> datas, String planUid, int layoutId) {
        super(context, datas, layoutId);
        this.planUid = planUid;
        uid = String.valueOf(UserManager.getInstance().getUserID());

        ppw_deleteComment = LayoutInflater.from(context).inflate(R.layout.ppw_delete_comment, null);
        ppw_deleteComment.findViewById(R.id.delete).setOnClickListener(this);

        ppw_report = LayoutInflater.from(context).inflate(R.layout.ppw_report, null);
        ppw_report.findViewById(R.id.report).setOnClickListener(this);

        // Both delete buttons share one id, so the same switch case in onClick handles a press
        // from either layout.
        ppw_deleteOrReport = LayoutInflater.from(context).inflate(R.layout.ppw_delete_or_report, null);
        ppw_deleteOrReport.findViewById(R.id.delete).setOnClickListener(this);
        ppw_deleteOrReport.findViewById(R.id.report).setOnClickListener(this);
    }

    @Override
    public void convert(ViewHolder holder, final ShowCommentEntity entity) {
        // A reply gets a fixed prefix string, the parent's nick and a colon before its text; a
        // null or empty parent nick gives no prefix.
        String prefix = !TextUtils.isEmpty(entity.commentParentNick) ? "回复" + entity.commentParentNick + ":" : "";

        holder
                .setText(R.id.comment, prefix + entity.comment)
                .setText(R.id.name, entity.commentAuthorNick)
                .setText(R.id.time, TimeUtils.format(entity.createdTs, "MM-dd HH:mm"));

        ImageView iv_avatar = (ImageView) holder.getView(R.id.avatar);
        Glide
                .with(mContext)
                .load(ImgConstant.getImgUrl(entity.avatar, 400, 400, 0))
                .transform(new CenterCrop(mContext), new GlideCircleTransform(mContext))
                .into(iv_avatar);

        holder.setOnClickListener(R.id.more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEntity = entity;
                // Example: viewer A, plan owner A, author B skips the first two branches and gets
                // delete-or-report. Viewer B, owner A, author A falls through to the last branch
                // and gets report only.
                if (uid.equals(entity.commentAuthorUid)) {
                    // The cast requires the adapter to have been built with an Activity context.
                    popupWindow = new MyPopupWindow((Activity) mContext, ppw_deleteComment);
                } else if (!planUid.equals(entity.commentAuthorUid) && !planUid.equals(uid)) {
                    popupWindow = new MyPopupWindow((Activity) mContext, ppw_report);
                } else if (!planUid.equals(entity.commentAuthorUid) && planUid.equals(uid)) {
                    popupWindow = new MyPopupWindow((Activity) mContext, ppw_deleteOrReport);
                } else {
                    popupWindow = new MyPopupWindow((Activity) mContext, ppw_report);
                }
                popupWindow.setAnimationStyle(R.style.ppwAlphaTheme);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                popupWindow.dismiss();
                final ShowCommentEntity deletedEntity = mEntity;
                VolleyUtils
                        .init()
                        .tag("SerDetailActivity")
                        .url("https://www.service.example/app/CommentCtrl/deleteComment")
                        .queue(MyApp.getQueue())
                        .add("uid", uid)
                        .add("commentId", mEntity.commentId)
                        .add("commentAuthorUid", mEntity.commentAuthorUid)
                        .add("planId", mEntity.planId)
                        .add("planUid", mEntity.planUid)
                        .add("stageId", mEntity.stageId)
                        .build()
                        .post(new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Success is judged by a substring match on the raw response text,
                                // without parsing it.
                                if (response.contains("true")) {
                                    // The comment captured when the delete was sent is removed,
                                    // whatever row was chosen since.
                                    mDatas.remove(deletedEntity);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                break;
            case R.id.report:
                popupWindow.dismiss();
                // The report screen is opened with the chosen comment's plan uid and stage id; the
                // comment id is not passed.
                ReportActivity.startActivity(mContext, mEntity.planUid, mEntity.stageId);
                break;
        }
    }
}

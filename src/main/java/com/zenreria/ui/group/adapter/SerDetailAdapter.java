/*
 * Serves one list for three tabs of a detail screen, switched by the type field: recommendations,
 * comments and praises. The caller picks a tab and supplies all three lists through the
 * four-argument notifyDataSetChanged. getView builds a row for the current type. Comment rows get
 * a "more" button that opens one of three prebuilt popup views, chosen by comparing the viewer,
 * the comment author and the plan owner. The adapter itself listens to the popup buttons; onClick
 * acts on the comment saved in mEntity when the popup opened. Delete sends a POST and, on success,
 * removes the comment locally and posts a DeleteMessage.
 */
package com.zenreria.ui.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.DetailPraiseEntity;
import com.zenreria.ui.bean.DetailRecEntity;
import com.zenreria.ui.common.DeleteMessage;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.group.activity.ReportActivity;
import com.zenreria.ui.group.entity.DetailCommentEntity;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;
import com.zenreria.ui.view.MyPopupWindow;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SerDetailAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private ArrayList<DetailRecEntity> mRecData;
    private ArrayList<DetailCommentEntity> mCommentData;
    private ArrayList<DetailPraiseEntity> mPraiseData;
    public static final int TYPE_REC = 0;
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_PRAISE = 2;
    /**
     * Starts as TYPE_REC, so only mRecData is needed before the first four-argument
     * notifyDataSetChanged; the other two lists stay null until then.
     */
    private int type = 0;
    /**
     * These popup contents are inflated once and reused by every popup. Their delete and report
     * buttons all go to this adapter's onClick.
     */
    private final View ppw_deleteComment;
    private final View ppw_report;
    private final View ppw_deleteOrReport;
    /**
     * Holds the most recently shown popup; onClick dismisses this one.
     */
    private PopupWindow popupWindow;
    /**
     * The viewer's id, compared with the comment author and planUid to decide which actions a
     * popup offers.
     */
    private final String uid;
    private final String planUid;

    public SerDetailAdapter(Context context, String uid, String planUid, ArrayList<DetailRecEntity> recData) {
        this.mContext = context;
        this.mRecData = recData;
        this.uid = uid;
        this.planUid = planUid;
        ppw_deleteComment = LayoutInflater.from(mContext).inflate(R.layout.ppw_delete_comment, null);
        ppw_deleteComment.findViewById(R.id.delete).setOnClickListener(this);
        ppw_report = LayoutInflater.from(mContext).inflate(R.layout.ppw_report, null);
        ppw_report.findViewById(R.id.report).setOnClickListener(this);
        ppw_deleteOrReport = LayoutInflater.from(mContext).inflate(R.layout.ppw_delete_or_report, null);
        ppw_deleteOrReport.findViewById(R.id.delete).setOnClickListener(this);
        ppw_deleteOrReport.findViewById(R.id.report).setOnClickListener(this);
    }


    @Override
    public int getCount() {
        // Counts the list for the current type; any other type value gives 0 rows.
        return type == TYPE_REC ? mRecData.size() : type == TYPE_COMMENT ? mCommentData.size() : type == TYPE_PRAISE ? mPraiseData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not an entity, so callers cannot get row data from getItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (type == TYPE_REC) {
            // convertView is never passed on, so each call builds a new holder for the current
            // type. Recommendations and praises share one layout.
            holder = new ViewHolder(mContext, parent, R.layout.list_item_detail_rec, position);
        } else if (type == TYPE_COMMENT) {
            holder = new ViewHolder(mContext, parent, R.layout.list_item_ser_detail, position);
        } else if (type == TYPE_PRAISE) {
            holder = new ViewHolder(mContext, parent, R.layout.list_item_detail_rec, position);
        }
        // Both layouts must contain these badge views, since they are looked up before branching
        // on type.
        ImageView sign_v = holder.getView(R.id.sign_v);
        ImageView sign_vip = holder.getView(R.id.sign_vip);
        if (type == TYPE_REC) {
            final DetailRecEntity recEntity = mRecData.get(position);
            // The badge mapping is userType 1 yellow, 2 blue, anything else hidden; the comment
            // and praise branches repeat it.
            if (recEntity.userType == 1) {
                sign_v.setVisibility(View.VISIBLE);
                sign_v.setImageResource(R.mipmap.icon_sign_v_yellow);
            } else if (recEntity.userType == 2) {
                sign_v.setVisibility(View.VISIBLE);
                sign_v.setImageResource(R.mipmap.icon_sign_v_blue);
            } else {
                sign_v.setVisibility(View.GONE);
            }
            if (recEntity.vipStatus == 1) {
                sign_vip.setVisibility(View.VISIBLE);
                sign_vip.setImageResource(R.mipmap.icon_sign_vip);
            } else {
                sign_vip.setVisibility(View.GONE);
            }
            // vipStatus 1 turns the nickname orange; any other value uses the normal text color.
            holder.setTextColor(R.id.goal, recEntity.vipStatus == 1 ? Color.parseColor("#f46200") : mContext.getResources().getColor(R.color.colorText1));
            holder.setText(R.id.goal, recEntity.nick).setText(R.id.time, TimeUtils.format(recEntity.createdTs, "MM-dd HH:mm"));
            ImageView iv_avatar = holder.getView(R.id.avatar);
            // The placeholder shows while loading; the image is then center-cropped and cut to a
            // circle, in that order.
            Glide.with(mContext).load(ImgConstant.getImgUrl(recEntity.avatar, 400, 400, 0)).placeholder(new ColorDrawable(0x333333)).transform(new CenterCrop(mContext), new GlideCircleTransform(mContext)).into(iv_avatar);
        } else if (type == TYPE_COMMENT) {
            final DetailCommentEntity commentEntity = mCommentData.get(position);
            if (commentEntity.userType == 1) {
                sign_v.setVisibility(View.VISIBLE);
                sign_v.setImageResource(R.mipmap.icon_sign_v_yellow);
            } else if (commentEntity.userType == 2) {
                sign_v.setVisibility(View.VISIBLE);
                sign_v.setImageResource(R.mipmap.icon_sign_v_blue);
            } else {
                sign_v.setVisibility(View.GONE);
            }
            if (commentEntity.vipStatus == 1) {
                sign_vip.setVisibility(View.VISIBLE);
                sign_vip.setImageResource(R.mipmap.icon_sign_vip);
            } else {
                sign_vip.setVisibility(View.GONE);
            }
            // A reply gets a prefix built from the parent's nickname. Parent "A" and comment "hi"
            // give "回复A:hi"; with an empty or null parent the text is just the comment.
            String str = "";
            if (!TextUtils.isEmpty(commentEntity.commentParentNick)) {
                str = "回复" + commentEntity.commentParentNick + ":";
            }
            holder.setTextColor(R.id.name, commentEntity.vipStatus == 1 ? Color.parseColor("#f46200") : mContext.getResources().getColor(R.color.colorText1));
            holder.setText(R.id.comment, str + commentEntity.comment).setText(R.id.name, commentEntity.commentAuthorNick).setText(R.id.time, TimeUtils.format(commentEntity.createdTs, "MM-dd HH:mm"));
            ImageView iv_avatar = holder.getView(R.id.avatar);
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the comment author's profile; the cast needs an Activity context.
                    UserInfoActivity.start((Activity) mContext, commentEntity.commentAuthorUid);
                }
            });
            Glide.with(mContext).load(ImgConstant.getImgUrl(commentEntity.avatar, 400, 400, 0)).transform(new CenterCrop(mContext), new GlideCircleTransform(mContext)).into(iv_avatar);
            holder.setOnClickListener(R.id.more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved so the popup's delete and report handlers in onClick know which
                    // comment to act on.
                    mEntity = commentEntity;
                    // Author is the viewer: delete only. Neither the author nor the viewer owns
                    // the plan: report. The viewer owns the plan and the author does not: delete
                    // or report. The remaining case, where the author is the plan owner and not
                    // the viewer, falls to report.
                    if (uid.equals(commentEntity.commentAuthorUid)) {
                        popupWindow = new MyPopupWindow((Activity) mContext, ppw_deleteComment);
                    } else if (!planUid.equals(commentEntity.commentAuthorUid) && !planUid.equals(uid)) {
                        popupWindow = new MyPopupWindow((Activity) mContext, ppw_report);
                    } else if (!planUid.equals(commentEntity.commentAuthorUid) && planUid.equals(uid)) {
                        //the plan owner may delete or report other users' comments
                        popupWindow = new MyPopupWindow((Activity) mContext, ppw_deleteOrReport);
                    } else {
                        popupWindow = new MyPopupWindow((Activity) mContext, ppw_report);
                    }
                    // The popup is shown centered in the window that holds the clicked view.
                    popupWindow.setAnimationStyle(R.style.ppwAlphaTheme);
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
            });
        } else if (type == TYPE_PRAISE) {
            final DetailPraiseEntity praiseEntity = mPraiseData.get(position);
            if (praiseEntity.userType == 1) {
                sign_v.setVisibility(View.VISIBLE);
                sign_v.setImageResource(R.mipmap.icon_sign_v_yellow);
            } else if (praiseEntity.userType == 2) {
                sign_v.setVisibility(View.VISIBLE);
                sign_v.setImageResource(R.mipmap.icon_sign_v_blue);
            } else {
                sign_v.setVisibility(View.GONE);
            }
            if (praiseEntity.vipStatus == 1) {
                sign_vip.setVisibility(View.VISIBLE);
                sign_vip.setImageResource(R.mipmap.icon_sign_vip);
            } else {
                sign_vip.setVisibility(View.GONE);
            }
            holder.setTextColor(R.id.goal, praiseEntity.vipStatus == 1 ? Color.parseColor("#f46200") : mContext.getResources().getColor(R.color.colorText1));
            holder.setText(R.id.goal, praiseEntity.praiseNickName).setText(R.id.time, TimeUtils.format(praiseEntity.createdTs, "MM-dd HH:mm"));
            ImageView iv_avatar = holder.getView(R.id.avatar);
            Glide.with(mContext).load(ImgConstant.getImgUrl(praiseEntity.praiseAvatar, 400, 400, 0)).placeholder(new ColorDrawable(0x333333)).transform(new CenterCrop(mContext), new GlideCircleTransform(mContext)).into(iv_avatar);
        }
        return holder.getConvertView();
    }

    /**
     * Sets the tab and replaces all three list references before refreshing; the list for the
     * chosen type must be non-null, or getCount and getView fail.
     */
    public void notifyDataSetChanged(int type, ArrayList<DetailRecEntity> recData, ArrayList<DetailCommentEntity> commentData, ArrayList<DetailPraiseEntity> praiseData) {
        this.type = type;
        this.mRecData = recData;
        this.mCommentData = commentData;
        this.mPraiseData = praiseData;
        notifyDataSetChanged();
    }

    /**
     * Null until a comment's "more" popup has been opened at least once.
     */
    DetailCommentEntity mEntity;

    @Override
    public void onClick(View v) {
        // R.id.delete and R.id.report each appear in two popup layouts, so one case for each
        // covers every popup.
        switch (v.getId()) {
            case R.id.delete:
                popupWindow.dismiss();
                // The request sends the viewer's uid plus the saved comment's ids, under a tag
                // that lets the queue cancel it by name.
                VolleyUtils.init().tag("SerDetailActivity")
                        .url("https://www.app.example/app/CommentCtrl/deleteComment")//接口
                        .queue(MyApp.getQueue())//队列
                        .add("uid", uid)//参数
                        .add("commentId", mEntity.commentId)
                        .add("commentAuthorUid", mEntity.commentAuthorUid)
                        .add("planId", mEntity.planId)
                        .add("planUid", mEntity.planUid)
                        .add("stageId", mEntity.stageId)
                        .build().post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success is judged by the raw response containing "true". mEntity is read
                        // when the response arrives, not when the request was sent.
                        if (response.contains("true")) {
                            mCommentData.remove(mEntity);
                            notifyDataSetChanged();
                            // An empty DeleteMessage lets other EventBus subscribers know a
                            // comment was removed.
                            EventBus.getDefault().post(new DeleteMessage());
                        }
                    }
                });
                break;
            case R.id.report:
                popupWindow.dismiss();
                // The report screen gets the comment's plan owner and stage, not the comment id.
                ReportActivity.startActivity(mContext, mEntity.planUid, mEntity.stageId);
                break;
        }
    }


}

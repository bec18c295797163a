/*
 * Renders a notification row about the user's serial posts: who acted and when, a preview of the
 * post, and a line describing the action. The preview is the post's first image when one exists
 * and its text otherwise. Tapping the avatar opens that user's profile.
 */
package com.zenreria.ui.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.common.GlideRoundTransform;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.group.entity.NoticeEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class NoticeAdapter extends CommonAdapter<NoticeEntity> {
    public NoticeAdapter(Context context, List<NoticeEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, NoticeEntity entity) {
        // The tag is visible only when the notice's group flag is true; the timestamp is shown as
        // month-day hour:minute.
        viewHolder.setVisible(R.id.tag, entity.group)
                .setText(R.id.name, entity.nickName)
                .setText(R.id.time, TimeUtils.format(entity.createdTs, "MM-dd HH:mm"));
        ImageView iv_avatar = viewHolder.getView(R.id.avatar);
        Glide.with(mContext).load(entity.avatar + String.format("?imageView2/0/w/%s/h/%s", 400, 400))
                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 2))
                .into(iv_avatar);
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be built with an Activity context; any other
                // Context throws ClassCastException on tap.
                UserInfoActivity.start((Activity) mContext, entity.uid);
            }
        });

        ImageView iv_cover = viewHolder.getView(R.id.cover);
        TextView tv_goal = viewHolder.getView(R.id.goal);
        // isEmpty treats both null and an empty string as no image, so either one falls back to
        // the text preview.
        if (!TextUtils.isEmpty(entity.firstImg)) {
            iv_cover.setVisibility(View.VISIBLE);
            tv_goal.setVisibility(View.GONE);
            Glide.with(mContext).load(ImgConstant.getImgUrl(entity.firstImg, 400, 400, 0))
                    .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 4))
                    .into(iv_cover);
        } else {
            iv_cover.setVisibility(View.GONE);
            tv_goal.setVisibility(View.VISIBLE);
            tv_goal.setText(entity.html);
        }

        // A comment wins over a praise, so when both flags are true the comment text is shown;
        // when neither is true, the row reads as a recommendation.
        if (entity.comment) {
            viewHolder.setText(R.id.dec, entity.commentContent);
        } else if (entity.praise) {
            viewHolder.setText(R.id.dec, "赞了你的连载动态");
        } else {
            viewHolder.setText(R.id.dec, "推荐了你的连载动态");
        }
    }
}

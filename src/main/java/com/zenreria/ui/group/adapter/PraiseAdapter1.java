/*
 * Fills a list row for one user who praised a post: nickname, V and VIP badges, a circular avatar
 * and a separator line. VIP status drives both the badge and an orange name color, the same
 * styling MemberAdapter uses.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenreria.ui.R;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.group.entity.PraiseEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class PraiseAdapter1 extends CommonAdapter<PraiseEntity> {
    public PraiseAdapter1(Context context, List<PraiseEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, PraiseEntity entity) {
        viewHolder.setText(R.id.goal, entity.praiseNickName);
        ImageView iv_cover = viewHolder.getView(R.id.cover);
        ImageView sign_v = viewHolder.getView(R.id.sign_v);
        ImageView sign_vip = viewHolder.getView(R.id.sign_vip);
        // userType 1 and 2 show the yellow and blue V icons, and every other value hides it. Both
        // badges set visibility on every path, so a reused row does not keep stale badges.
        if (entity.userType == 1) {
            sign_v.setVisibility(View.VISIBLE);
            sign_v.setImageResource(R.mipmap.icon_sign_v_yellow);
        } else if (entity.userType == 2) {
            sign_v.setVisibility(View.VISIBLE);
            sign_v.setImageResource(R.mipmap.icon_sign_v_blue);
        } else {
            sign_v.setVisibility(View.GONE);
        }
        if (entity.vipStatus == 1) {
            sign_vip.setVisibility(View.VISIBLE);
            sign_vip.setImageResource(R.mipmap.icon_sign_vip);
        } else {
            sign_vip.setVisibility(View.GONE);
        }
        viewHolder.setTextColor(R.id.goal, entity.vipStatus == 1 ? Color.parseColor("#f46200")
                : mContext.getResources().getColor(R.color.colorText1));
        // The background-color placeholder fills the avatar slot until the image arrives, and the
        // crop runs before the circle transform.
        Glide.with(mContext).load(ImgConstant.getImgUrl(entity.praiseAvatar, 400, 400, 0))
                .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.colorBackground)))
                .transform(new CenterCrop(mContext), new GlideCircleTransform(mContext))
                .into(iv_cover);
        // The line is hidden only for the last item: with 3 items, that is position 2.
        if (viewHolder.getPosition() == mDatas.size() - 1) {
            viewHolder.setVisible(R.id.line, false);
        } else {
            viewHolder.setVisible(R.id.line, true);
        }
    }
}

/*
 * Fills a member list row with a rank number, nickname, a count of updated serial stages, a role
 * badge and user badges, then loads the avatar as a circle. Fixed codes on GroupMemberEntity drive
 * the visuals: memberType picks the role label, userType the V badge color, and vipStatus both the
 * VIP badge and the name color.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenreria.ui.R;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.group.entity.GroupMemberEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class MemberAdapter extends CommonAdapter<GroupMemberEntity> {

    public MemberAdapter(Context context, List<GroupMemberEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, GroupMemberEntity entity) {
        // The index shown is one-based, so the row at position 0 displays 1.
        viewHolder.setText(R.id.index, String.valueOf(viewHolder.getPosition() + 1))
                .setText(R.id.name, entity.nickName)
                .setText(R.id.count, String.format("已更新%s个连载状态", entity.stageCount));
        // VIP members (vipStatus 1) get an orange name; every other value uses the theme text
        // color.
        viewHolder.setTextColor(R.id.name, entity.vipStatus == 1 ? Color.parseColor("#f46200")
                : mContext.getResources().getColor(R.color.colorText1));

        TextView tv_identify = viewHolder.getView(R.id.identify);
        // Each branch sets visibility itself, so a reused row does not keep the badge of the
        // member bound to it before.
        if (entity.memberType == 1) {
            //圈主
            tv_identify.setVisibility(View.VISIBLE);
            tv_identify.setText("圈主");
            tv_identify.setBackgroundResource(R.drawable.shape_corner4_yellow);
        } else if (entity.memberType == 2) {
            //管理员
            tv_identify.setVisibility(View.VISIBLE);
            tv_identify.setText("管理员");
            tv_identify.setBackgroundResource(R.drawable.shape_corner4_green);
        } else {
            tv_identify.setVisibility(View.GONE);
        }

        ImageView sign_v = viewHolder.getView(R.id.sign_v);
        ImageView sign_vip = viewHolder.getView(R.id.sign_vip);
        // userType 1 shows a yellow V and 2 a blue V; any other value hides the icon.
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

        ImageView iv_avatar = viewHolder.getView(R.id.avatar);
        // The size suffix is appended straight to the avatar URL, giving avatar +
        // "?imageView2/0/w/400/h/400"; the center crop runs before the circle transform.
        Glide.with(mContext).load(entity.avatar + String.format("?imageView2/0/w/%s/h/%s", 400, 400))
                .transform(new CenterCrop(mContext), new GlideCircleTransform(mContext))
                .into(iv_avatar);
    }
}

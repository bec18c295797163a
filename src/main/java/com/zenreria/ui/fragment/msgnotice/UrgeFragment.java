/*
 * Lists urge notices in the shared item_notice layout. initData sets inherited request fields for
 * a POST to the urge endpoint with type 4 and a "type" parameter. bindHolder fills each row from
 * the bean at pos in mDatas: nickname, urge message with the goal, time, round avatar and cover,
 * and VIP and sign badges. Tapping the avatar or nickname opens the urging user's profile, and
 * tapping the row opens the plan's time axis.
 */
package com.zenreria.ui.fragment.msgnotice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.bean.UrgeBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.TimeUtils;

import java.util.HashMap;

public class UrgeFragment extends MsgBaseFragment<UrgeBean> {

    @Override
    protected void initData() {
        requestUrl = "https://www.notice-host.example/app/UserUrgentPlanCtrl/showUrgentInfo";
        requestMethod = "POST";
        type = 4;
        // A new map is created on every initData call, so any earlier parameters are dropped and
        // only "type" = "2" is sent.
        requestParem = new HashMap<>();
        requestParem.put("type", "2");
    }

    @Override
    protected CommonViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        View rootView = layoutInflater.inflate(R.layout.item_notice, viewGroup, false);
        return new CommonViewHolder(rootView);
    }

    @Override
    public void bindHolder(CommonViewHolder holder, int pos) {

        // The lambdas below capture this bean, so each row's taps use the bean last bound to that
        // row.
        final UrgeBean urgeInfo = mDatas.get(pos);
        holder.setText(R.id.item_tv1, urgeInfo.getNickName())
                .setText(R.id.item_tv2, "催更了你的连载“" + urgeInfo.getGoal() + "”")
                .setText(R.id.item_tv3, TimeUtils.format(urgeInfo.getUrgentTs()));
        String url = urgeInfo.getAvatar();
        Glide.with(getActivity()).load(QNUtils.formatUrl(url, 1, 200, 200, false))
                .placeholder(R.mipmap.icon_head_area)
                .transform(new GlideCircleTransform(getContext()))
                .into(holder.getIv(R.id.item_iv1));
        // The avatar and the nickname share one listener that opens the profile for getUid as a
        // String.
        View.OnClickListener jump2User = v -> UserInfoActivity.start(getActivity(),  urgeInfo.getUid() + "");
        holder.setClick(R.id.item_iv1, jump2User)
                .setClick(R.id.item_tv1, jump2User);
        // Unlike the recommend list, there is no fallback here: the cover alone is loaded.
        Glide.with(getActivity()).load(QNUtils.formatUrl(urgeInfo.getCover(), 1, 400, 400, false))
                .placeholder(R.mipmap.area_img1)
                .into(holder.getIv(R.id.item_iv2));
        // TimeAxisAct receives the plan ID first and the current user's ID second, both as
        // strings.
        holder.setContentClick(v -> TimeAxisAct.start(getActivity(), urgeInfo.getPlanId() + "", UserManager.getInstance().getUserID() + ""));
        // Only vipStatus 1 shows the isVip badge and the vipRed name; any other value hides it and
        // uses gray.
        boolean isVip = urgeInfo.getVipStatus() == 1;
        holder.getV(R.id.isVip).setVisibility(isVip ? View.VISIBLE : View.GONE);
        holder.getTextView(R.id.item_tv1).setTextColor(getResources().getColor(isVip ? R.color.vipRed : R.color.gray));

        int userType = urgeInfo.getUserType();

        // 0 hides sign_iv, 1 sets yellow and 2 blue; other non-zero values show sign_iv without
        // setting its image.
        if (userType == 0) {
            holder.getV(R.id.sign_iv).setVisibility(View.GONE);
        } else {
            holder.getV(R.id.sign_iv).setVisibility(View.VISIBLE);
            if (userType == 1) {
                holder.getIv(R.id.sign_iv).setImageResource(R.mipmap.icon_sign_v_yellow);
            } else if (userType == 2) {
                holder.getIv(R.id.sign_iv).setImageResource(R.mipmap.icon_sign_v_blue);
            }

        }
    }
}

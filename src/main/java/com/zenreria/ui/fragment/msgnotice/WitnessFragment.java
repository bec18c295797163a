/*
 * Lists witness notices in the shared item_notice layout. initData sets inherited request fields
 * for a POST to the witness endpoint with type 2. bindHolder fills each row from the bean at pos
 * in mDatas: nickname, witness message with the goal, witnessed time, round avatar and cover, and
 * VIP and sign badges. Tapping the avatar or nickname opens the witness's profile, and tapping the
 * row opens the plan's time axis.
 */
package com.zenreria.ui.fragment.msgnotice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.bean.WitnessBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.TimeUtils;

public class WitnessFragment extends MsgBaseFragment<WitnessBean> {

    /**
     * No request parameters are assigned here, so requestParem keeps its inherited value.
     */
    @Override
    protected void initData() {
        requestUrl = "https://www.notice-host.example/app/WitnessCtrl/showWitnessMe";
        requestMethod = "POST";
        type = 2;
    }

    @Override
    protected CommonViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        View rootView = layoutInflater.inflate(R.layout.item_notice, viewGroup, false);
        return new CommonViewHolder(rootView);
    }

    @Override
    public void bindHolder(CommonViewHolder holder, int pos) {

        // The click lambdas capture this bean, so a row's taps follow the bean last bound to that
        // row.
        final WitnessBean witnessInfo = mDatas.get(pos);
        holder.setText(R.id.item_tv1, witnessInfo.getNickName())
                .setText(R.id.item_tv2, "见证了你的连载“" + witnessInfo.getGoal() + "”")
                .setText(R.id.item_tv3, TimeUtils.format(witnessInfo.getWitnessedTs()));
        Glide.with(getActivity()).load(QNUtils.formatUrl(witnessInfo.getAvatar(), 1, 200, 200, false))
                .placeholder(R.mipmap.icon_head_area)
                .transform(new GlideCircleTransform(getContext()))
                .into(holder.getIv(R.id.item_iv1));
        // The profile is keyed by getWitnessUid, not getUid as in the other two lists, and is
        // passed as a String.
        View.OnClickListener jump2User = v -> UserInfoActivity.start(getActivity(),  witnessInfo.getWitnessUid()+"");
        holder.setClick(R.id.item_iv1, jump2User)
                .setClick(R.id.item_tv1, jump2User);
        Glide.with(getActivity()).load(QNUtils.formatUrl(witnessInfo.getCover(), 1, 400, 400, false))
                .placeholder(R.mipmap.area_img1)
                .into(holder.getIv(R.id.item_iv2));
        // TimeAxisAct gets the plan ID and then the current user's ID, both converted to strings.
        holder.setContentClick(v -> TimeAxisAct.start(getActivity(), witnessInfo.getPlanId() + "", UserManager.getInstance().getUserID() + ""));
        // vipStatus must equal 1 to show the isVip badge and the vipRed name; every other value
        // hides the badge and uses gray.
        boolean isVip = witnessInfo.getVipStatus() == 1;
        holder.getV(R.id.isVip).setVisibility(isVip ? View.VISIBLE : View.GONE);
        holder.getTextView(R.id.item_tv1).setTextColor(getResources().getColor(isVip ? R.color.vipRed : R.color.gray));

        int userType = witnessInfo.getUserType();

        // 0 hides sign_iv, 1 and 2 set the yellow and blue icons, and any other non-zero value
        // shows sign_iv with whatever image it already has.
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

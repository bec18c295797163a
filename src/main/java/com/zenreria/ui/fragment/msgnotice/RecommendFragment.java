/*
 * Lists recommendation notices as rows of the shared item_notice layout. initData fills inherited
 * request fields with this list's endpoint and type 3. bindHolder fills one row from the bean at
 * pos in mDatas: nickname, message with the serial's goal, formatted time, round avatar, picture,
 * and VIP and sign badges. Tapping the avatar or nickname opens that user's profile, and tapping
 * the row opens the recommended serial's detail page.
 */
package com.zenreria.ui.fragment.msgnotice;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.bean.RecommendBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.TimeUtils;

public class RecommendFragment extends MsgBaseFragment<RecommendBean> {

    /**
     * Only the endpoint and type are assigned here, so request method and parameters keep whatever
     * inherited values they already hold.
     */
    @Override
    protected void initData() {
        requestUrl = "https://www.notice-host.example/api/v2/notify/recommend";
        type = 3;
    }

    @Override
    protected CommonViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        View rootView = layoutInflater.inflate(R.layout.item_notice, viewGroup, false);
        return new CommonViewHolder(rootView);
    }

    @Override
    public void bindHolder(CommonViewHolder holder, int pos) {

        // The click lambdas below capture this bean, so a row's taps act on the bean most recently
        // bound to it.
        final RecommendBean recommendInfo = mDatas.get(pos);
        holder.setText(R.id.item_tv1, recommendInfo.getNickName())
                .setText(R.id.item_tv2, "推荐了你的连载“" + recommendInfo.getGoal() + "”")
                .setText(R.id.item_tv3, TimeUtils.format(recommendInfo.getRecommendTs()));
        Glide.with(getActivity()).load(QNUtils.formatUrl(recommendInfo.getAvatar(), 1, 200, 200, false))
                .placeholder(R.mipmap.icon_head_area)
                .transform(new GlideCircleTransform(getContext()))
                .into(holder.getIv(R.id.item_iv1));
        // The avatar and the nickname share one listener, so both open the same profile; the uid
        // becomes a String by concatenation with "".
        View.OnClickListener jump2User = v -> UserInfoActivity.start(getActivity(), recommendInfo.getUid() + "");
        holder.setClick(R.id.item_iv1, jump2User)
                .setClick(R.id.item_tv1, jump2User);
        // TextUtils.isEmpty treats null and "" alike, so a missing firstImg falls back to the
        // cover; for example, firstImg "" with a cover set loads the cover.
        String url = recommendInfo.getFirstImg();
        if (TextUtils.isEmpty(url)) {
            url = recommendInfo.getCover();
        }
        Glide.with(getActivity()).load(QNUtils.formatUrl(url, 1, 400, 400, false))
                .placeholder(R.mipmap.area_img1)
                .into(holder.getIv(R.id.item_iv2));
        holder.setContentClick(v -> {
            // The detail page gets the current user's ID, the plan ID and stage ID as strings, and
            // the bean's type unchanged.
            SerDetailActivity.startActivity(getActivity(), UserManager.getInstance().getUserID() + "", recommendInfo.getPlanId() + "", recommendInfo.getStageId() + "", recommendInfo.getType());
        });
        // Only vipStatus 1 counts as VIP, showing the isVip badge and coloring the name vipRed;
        // any other value hides the badge and uses gray.
        boolean isVip = recommendInfo.getVipStatus() == 1;
        holder.getV(R.id.isVip).setVisibility(isVip ? View.VISIBLE : View.GONE);
        holder.getTextView(R.id.item_tv1).setTextColor(getResources().getColor(isVip ? R.color.vipRed : R.color.gray));

        int userType = recommendInfo.getUserType();

        // 0 hides sign_iv, 1 sets the yellow icon and 2 the blue one; any other non-zero value
        // shows sign_iv with whatever image it already holds, since no branch sets one.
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

/*
 * Praise tab of the message-notice screen, type 0: it points the base fragment at the praise
 * endpoint and draws each row. A row is either a serial stage praise or a wish praise, chosen by
 * whether getStagePraise returns non-null, and every value shown is read from that one bean.
 */
package com.zenreria.ui.fragment.msgnotice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.message.MsgNoticeAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.bean.StagePraise;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.TimeUtils;

public class PraiseFragment extends MsgBaseFragment<StagePraise>{
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //进入时，页面不确定，拉取数据
        if(MsgNoticeAct.curPage == 0){
            onShow();
        }
    }

    @Override
    protected void initData() {
        requestUrl = "https://www.serial-app.example/api/v2/notify/praise";
        type = 0;
    }

    @Override
    protected CommonViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_notice,parent,false);
        return new CommonViewHolder(view);
    }

    @Override
    public void bindHolder(CommonViewHolder holder, int position) {
        StagePraise.StagePraiseBean stagePraise = mDatas.get(position).getStagePraise();
        StagePraise.WishPraiseBean wishPraise = mDatas.get(position).getWishPraise();
        boolean isStage = stagePraise != null;
        //firstLine
        holder.setText(R.id.item_tv1,isStage ? stagePraise.getNickName() : wishPraise.getNickName())
                .setText(R.id.item_tv2,isStage ? "赞了你的连载动态" : "给你的愿望鼓掌了")
                .setText(R.id.item_tv3,TimeUtils.format(isStage ? stagePraise.getPraisedTs() : wishPraise.getPraisedTs()));
        // The avatar goes through QNUtils.formatUrl at 200 by 200 and is drawn as a circle, with a
        // placeholder shown until it loads.
        final String avatar = isStage ? stagePraise.getAvatar() : wishPraise.getAvatar();
        Glide.with(getActivity())
                .load(QNUtils.formatUrl(avatar,1,200,200,false))
                .placeholder(R.mipmap.icon_head_area)
                .transform(new GlideCircleTransform(getContext()))
                .into(holder.getIv(R.id.item_iv1));
        //进入个人详情
        View.OnClickListener jump2User = (View v1) -> UserInfoActivity.start(getActivity(),""+(isStage ? stagePraise.getUid() : wishPraise.getUid()));
        // Both the avatar and the nickname open that user's profile.
        holder.setClick(R.id.item_iv1,jump2User)
            .setClick(R.id.item_tv1,jump2User);

        //secondLine
        String img;
        // Wish rows show the wish text and hide the image, and stage rows do the reverse; both
        // views are set every time because holders are reused.
        if(!isStage){
            holder.setText(R.id.item_tv4,wishPraise.getContent());
            holder.getV(R.id.item_tv4).setVisibility(View.VISIBLE);
            holder.getV(R.id.item_iv2).setVisibility(View.GONE);
        }else{
            // Stage rows use the stage image, fall back to the cover when it is empty, and load it
            // at 400 by 400.
            img = stagePraise.getImg();
            //优先拉取原图
            if(TextUtils.isEmpty(img)){
                img = stagePraise.getCover();
            }
            holder.getV(R.id.item_tv4).setVisibility(View.GONE);
            holder.getV(R.id.item_iv2).setVisibility(View.VISIBLE);
            Glide.with(getActivity())
                    .load(QNUtils.formatUrl(img,1,400,400,false))
                    .placeholder(R.mipmap.area_img1)
                    .into(holder.getIv(R.id.item_iv2));
        }
        // Tapping the row opens the serial stage detail only for stage praises; wish rows ignore
        // the tap.
        holder.setContentClick((View view) -> {
            if(isStage){
                SerDetailActivity.startActivity(getActivity(),""+ UserManager.getInstance().getUserID(),""+stagePraise.getPlanId(),""+stagePraise.getStageId(),stagePraise.getType());
            }
        });
        //点赞用户待遇
        boolean isVip = isStage ? stagePraise.getVipStatus() == 1 : wishPraise.getVipStatus() == 1;
        // A vip status of 1 shows the badge and colors the name red; any other value hides the
        // badge and uses gray.
        holder.getV(R.id.isVip).setVisibility(isVip ? View.VISIBLE : View.GONE);
        holder.getTextView(R.id.item_tv1).setTextColor(getResources().getColor(isVip ? R.color.vipRed : R.color.gray));
        //加V认证
        int userType = isStage ? stagePraise.getUserType() : wishPraise.getUserType();
        // userType 0 hides the sign icon; 1 shows the yellow one and 2 the blue one.
        if(userType == 0){
            holder.getV(R.id.sign_iv).setVisibility(View.GONE);
        }else {
            holder.getV(R.id.sign_iv).setVisibility(View.VISIBLE);
            if(userType == 1) {
                holder.getIv(R.id.sign_iv).setImageResource(R.mipmap.icon_sign_v_yellow);
            }else if(userType == 2){
                holder.getIv(R.id.sign_iv).setImageResource(R.mipmap.icon_sign_v_blue);
            }
        }
    }
}

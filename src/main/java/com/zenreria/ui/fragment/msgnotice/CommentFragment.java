/*
 * Lists comments that other users left on the current user's content and lets the user reply to
 * one without leaving the list. initData sets the request fields inherited from MsgBaseFragment.
 * bindHolder fills each row from the CommentBean at that position in mDatas. Tapping a row calls
 * showInputBox, which wires the host activity's send button to post a reply. Every step casts
 * getActivity() to MsgNoticeAct, so this fragment must be hosted by that activity.
 */
package com.zenreria.ui.fragment.msgnotice;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.message.MsgNoticeAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.bean.CommentBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论我的
 */

public class CommentFragment extends MsgBaseFragment<CommentBean> {

    @Override
    protected void initData() {
        requestUrl = "https://app.example/api/CommentCtrl/showCommentedMe";
        requestMethod = "POST";
        type = 1;

        // Any vertical scroll hides the host's soft keyboard, so an open reply box closes once the
        // list moves; a purely horizontal scroll, where dy is 0, leaves it open.
        msgRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy != 0) {
                    ((MsgNoticeAct) getActivity()).hideInputSoft();
                }
            }
        });
    }

    @Override
    protected CommonViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while passing
        // parent still lets the layout params from the XML apply.
        View view = inflater.inflate(R.layout.item_message, parent, false);
        return new CommonViewHolder(view);
    }


    @Override
    public void bindHolder(CommonViewHolder holder, int position) {
        CommentBean commentInfo = mDatas.get(position);
        holder.setText(R.id.item_tv1, commentInfo.getNickName())
                .setText(R.id.item_tv2, commentInfo.getCommentContent())
                .setText(R.id.item_tv3, TimeUtils.format(commentInfo.getCommentedTs()));

        // The avatar is requested from QNUtils.formatUrl at 200 by 200, shows a placeholder until
        // it loads, and is cropped to a circle by GlideCircleTransform.
        Glide.with(getActivity()).load(QNUtils.formatUrl(commentInfo.getAvatar(), 1, 200, 200, false)).placeholder(R.mipmap.icon_head_area).transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())}).into(holder.getIv(R.id.item_iv1));

        // One listener is shared by the avatar and the nickname, so both open the commenter's
        // profile; the uid is turned into a String by concatenating it with "".
        View.OnClickListener jump2User = v -> UserInfoActivity.start(getActivity(), "" + commentInfo.getUid());

        holder.setClick(R.id.item_iv1, jump2User)
                .setClick(R.id.item_tv1, jump2User);

        // 图片
        String url = commentInfo.getImg();
        // TextUtils.isEmpty treats both null and "" as empty, so in either case the cover image is
        // used instead of the comment's own picture.
        if (TextUtils.isEmpty(url)) {
            url = commentInfo.getCover();
        }
        Glide.with(getActivity()).load(QNUtils.formatUrl(url, 1, 400, 400, false)).placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.item_iv2));
        // Tapping the thumbnail opens SerDetailActivity with the plan owner, plan and stage IDs as
        // strings, plus the comment's type.
        holder.setClick(R.id.item_iv2, v -> SerDetailActivity.startActivity(getActivity(), "" + commentInfo.getPlanUid(), "" + commentInfo.getPlanId(), "" + commentInfo.getStageId(), commentInfo.getType()));



        holder.setContentClick(v -> showInputBox(commentInfo));

        // Only a vipStatus of exactly 1 shows the badge and the red name; any other value hides
        // the badge and draws the name in gray.
        boolean isVip = commentInfo.getVipStatus() == 1;
        holder.getV(R.id.isVip).setVisibility(isVip ? View.VISIBLE : View.GONE);
        holder.getTextView(R.id.item_tv1).setTextColor(getResources().getColor(isVip ? R.color.vipRed : R.color.gray));

        int userType = commentInfo.getUserType();
        // A userType of 0 hides the sign icon, 1 shows it yellow and 2 blue; any other non-zero
        // value shows the icon without setting an image here.
        if (0 == userType) {
            holder.getV(R.id.sign_iv).setVisibility(View.GONE);
        } else {
            holder.getV(R.id.sign_iv).setVisibility(View.VISIBLE);
            if (1 == userType) holder.getIv(R.id.sign_iv).setImageResource(R.mipmap.icon_sign_v_yellow);
            else if (2 == userType) holder.getIv(R.id.sign_iv).setImageResource(R.mipmap.icon_sign_v_blue);
        }
    }

    /**
     * Each call clears the text, sets the hint to the commenter's name and replaces the send
     * button's listener, so a send always replies to the comment tapped last. The comment's id
     * goes out as commentParentId so the reply is filed under it.
     */
    public void showInputBox(CommentBean commentInfo) {
        ((MsgNoticeAct) getActivity()).msgEtInput.setHint("回复 " + commentInfo.getNickName());
        ((MsgNoticeAct) getActivity()).msgEtInput.setText("");
        ((MsgNoticeAct) getActivity()).showInputSoft();
        ((MsgNoticeAct) getActivity()).msgTvInput.setOnClickListener(v -> {
            // The text is trimmed first, so input made only of spaces counts as empty and is not
            // sent.
            String content = ((MsgNoticeAct) getActivity()).msgEtInput.getText().toString().trim();
            // 防回复的空评论
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showS("回复内容不能为空!");
            } else {
                VU.post("https://app.example/api/CommentCtrl/addPlanComment")
                        .tag("MsgBaseFragment")
                        .addParams("uid", "" + UserManager.getInstance().getUserID())
                        .addParams("uidSid", UserManager.getInstance().getUserSid())
                        .addParams("nickName", UserManager.getInstance().getNickName())
                        .addParams("content", content)
                        .addParams("planId", "" + commentInfo.getPlanId())
                        .addParams("planUid", "" + commentInfo.getPlanUid())
                        .addParams("stageId", "" + commentInfo.getStageId())
                        .addParams("commentParentId", "" + commentInfo.getCommentId())
                        .respListener(o -> {
                            // The success flag decides the toast; when it is false, the server's
                            // message text is shown instead.
                            JSONObject obj = (JSONObject) o;
                            try {
                                if (obj.getBoolean("success")) {
                                    ToastUtils.showS("回复成功!");
                                } else {
                                    ToastUtils.showS(obj.getString("message"));
                                }
                            } catch (JSONException e) {
                                // 解析异常
                                ToastUtils.showS("回复异常!");
                                // A missing success or message key lands here; either way the
                                // keyboard is hidden afterwards, because that call follows the try
                                // block.
                                e.printStackTrace();
                            }
                            ((MsgNoticeAct) getActivity()).hideInputSoft();
                        })
                        .errorListener(e -> {
                            ToastUtils.showS("检测不到你的网络哟!");
                            ((MsgNoticeAct) getActivity()).hideInputSoft();
                        })
                        .execute(getQueue());
            }
        });
    }
}

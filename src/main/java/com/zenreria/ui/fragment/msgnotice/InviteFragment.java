/*
 * Shows a list of group notices, where each item carries one of three payloads: an application, a
 * group invite or a group transfer. Every part of an item is taken from the first non-null
 * payload, checked in that order. A pending item (status 0) offers accept or reject behind a
 * confirm dialog. Confirming sets the status locally, redraws the row and posts it to the server,
 * and any failure puts the status back to 0. An invite item instead opens a detail screen and
 * stores its position, and an EventBus message later writes the outcome into that row.
 */
package com.zenreria.ui.fragment.msgnotice;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.bean.InviteBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.ApplyActivity;
import com.zenreria.ui.group.activity.GroupActivity;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets its list, adapter, request queue and request settings from MsgBaseFragment, so this class
 * only supplies the row layout, binding and server calls.
 */
public class InviteFragment extends MsgBaseFragment<InviteBean> {
    /**
     * Adapter position of the invite row whose detail screen was opened last; it starts at 0 and
     * is read by handlerMsg to choose which row to update.
     */
    private int selectPos;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check stops a second registration when the view is rebuilt while this
        // fragment instance lives on, since EventBus throws if the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onViewCreated, so events stop once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can touch the adapter directly. It acts only when the row at
     * selectPos carries an invite. Code 995 marks it accepted (1) and 996 marks it rejected (-1).
     * Any other code leaves the status unchanged but still redraws that row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerMsg(Message msg){
        if (mDatas.get(selectPos).getInviteGroupMsg() != null){
            if (msg.what == 995){
                mDatas.get(selectPos).getInviteGroupMsg().setAcceptStatus(1);
            }  else if(msg.what == 996){
                mDatas.get(selectPos).getInviteGroupMsg().setAcceptStatus(-1);
            }
            mAdapter.notifyItemChanged(selectPos);
        }
    }

    @Override
    protected void initData() {
        // These inherited fields describe the list request that the base class sends; type 5 is
        // passed through as given.
        requestUrl = "https://www.app-host.example/api/v2/notify/groups";
        requestMethod = "GET";
        type = 5;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundResource(R.color.colorBackground);
        RecyclerView Rv = (RecyclerView)view.findViewById(R.id.msg_rv);
        Rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10dp gap below every row; the base offsets are left in place.
                outRect.bottom = DensityUtils.dp2px(getContext(), 10f);
            }
        });
        return view;
    }

    @Override
    protected CommonViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_notice_invite,parent,false);
        return new CommonViewHolder(view);
    }

    @Override
    public void bindHolder(CommonViewHolder holder, int position) {
        // Applies one payload-priority rule to every field: apply info first, then invite, then
        // transfer.
        InviteBean inviteInfo = mDatas.get(position);
        if (inviteInfo.getApplyPlanInfo() != null){

        }
        InviteBean.ApplyPlanInfoBean applyGroupInfo = inviteInfo.getApplyPlanInfo();
        InviteBean.InviteGroupMsgBean inviteGroupMsg = inviteInfo.getInviteGroupMsg();
        InviteBean.TransferGroupMsg transferGroupMsg = inviteInfo.getTransferGroupMsg();
        // 0 means pending, a positive value means accepted and a negative one means rejected; this
        // choice decides which branch below draws the buttons.
        int acceptStatus = 0;
        if (applyGroupInfo!= null){
            acceptStatus = applyGroupInfo.getAcceptStatus();
        } else if (inviteGroupMsg != null){
            acceptStatus = inviteGroupMsg.getAcceptStatus();
        } else if(transferGroupMsg != null ){
            acceptStatus = transferGroupMsg.getAcceptStatus();
        }
        if (acceptStatus == 0){
            holder.getV(R.id.item_accept).
                    setBackgroundResource(R.drawable.shape_invite_bg_accept);
            // Holders are recycled, and a decided row or an invite row may have hidden the reject
            // button, so it must be shown again for every pending row.
            holder.getV(R.id.item_reject).setVisibility(View.VISIBLE);
            if (applyGroupInfo != null){
                holder.setText(R.id.item_accept,"接受")
                        .setClick(R.id.item_accept, v -> {
                            // The wording depends on the payload: msgType 1 reads as an
                            // application, and any other value reads as an invite.
                            EnquireDialog dialog = new EnquireDialog
                                    (getActivity(),"你确定要接受这个"+
                                            (applyGroupInfo.getMsgType() == 1 ? "申请" : "邀请")+"吗?",
                                            "取消","确定");
                            dialog.setOnDialogClickListener(num -> {
                                // The request goes out only when the listener reports 1; any other
                                // value leaves the row pending.
                                if (num == 1){
                                    applyGroupInfo.setAcceptStatus(1);
                                    // The status is changed and the row redrawn before the server
                                    // answers; sendApplyRequest resets the status to 0 if the call
                                    // fails.
                                    mAdapter.notifyItemChanged(position);
                                    sendApplyRequest(inviteInfo,1);
                                }
                            });
                            dialog.show();
                        })
                        .setClick(R.id.item_reject, v -> {
                            EnquireDialog dialog = new EnquireDialog(getActivity(),
                                    "你确定要拒绝这个"+
                                            (applyGroupInfo.getMsgType() == 1 ? "申请" : "邀请")+"吗?",
                                    "取消","确定");
                            dialog.setOnDialogClickListener(num -> {
                                if (num == 1){
                                    applyGroupInfo.setAcceptStatus(-1);
                                    mAdapter.notifyItemChanged(position);
                                    sendApplyRequest(inviteInfo,-1);
                                }
                            });
                            dialog.show();
                        });
            } else if(inviteGroupMsg != null){
                // An invite row has no reject button here; the decision is made on the detail
                // screen and comes back through handlerMsg.
                holder.getV(R.id.item_reject).setVisibility(View.GONE);
                holder.setText(R.id.item_accept,"查看详情")
                        .setClick(R.id.item_accept, v -> {
                            ApplyActivity.startActivity(getActivity(),
                                    inviteGroupMsg.getGroupId()+"",
                                    inviteGroupMsg.getMsgId()+"",
                                    inviteGroupMsg.getNickName(),true);
                            // Recorded on each tap, so handlerMsg updates whichever invite row was
                            // opened last.
                            selectPos = position;
                        });
            } else if(transferGroupMsg != null){
                holder.setText(R.id.item_accept,"接受")
                        .setClick(R.id.item_accept, v -> {
                            EnquireDialog dialog = new EnquireDialog
                                    (getActivity(),"你确定要同意吗?","取消","确定");
                            dialog.setOnDialogClickListener(num -> {
                                if (num == 1){
                                    transferGroupMsg.setAcceptStatus(1);
                                    // Unlike the apply branch, the request is queued before the
                                    // row is redrawn; both run on the click's thread, so the
                                    // visible result is the same.
                                    sendTransferRequest(transferGroupMsg,1);
                                    mAdapter.notifyItemChanged(position);
                                }
                            });
                            dialog.show();
                        })
                        .setClick(R.id.item_reject, v -> {
                            EnquireDialog dialog = new EnquireDialog
                                    (getActivity(),"你确定要拒绝吗?","取消","确定");
                            dialog.setOnDialogClickListener(num -> {
                                if (num == 1){
                                    transferGroupMsg.setAcceptStatus(-1);
                                    sendTransferRequest(transferGroupMsg,-1);
                                    mAdapter.notifyItemChanged(position);
                                }
                            });
                            dialog.show();
                        });
            }
        } else {
            // A decided row shows only its result. The empty listeners replace any accept or
            // reject handler left on a recycled holder, so tapping the button does nothing.
            holder.getV(R.id.item_reject).setVisibility(View.GONE);
            if (acceptStatus > 0){
                holder.getV(R.id.item_accept).setBackgroundResource(R.drawable.shape_invite_bg_accept);
                holder.setText(R.id.item_accept, "已同意").setClick(R.id.item_accept, v -> {
                });
            } else {
                holder.getV(R.id.item_accept).setBackgroundResource(R.drawable.shape_invite_bg_reject);
                holder.setText(R.id.item_accept, "已拒绝").setClick(R.id.item_accept, v -> {
                });
            }
        }
        TextView msg = holder.getTextView(R.id.item_msg);
        // A LinkMovementMethod is needed for the ClickableSpan objects built in setTextMsg to
        // receive taps.
        msg.setMovementMethod(LinkMovementMethod.getInstance());
        setTextMsg(msg,inviteInfo);
        // Stays empty when the item has none of the three payloads; the placeholder image covers a
        // missing or failed load.
        String cover = "";
        if (applyGroupInfo != null){
            cover = applyGroupInfo.getCover();
        } else if (inviteGroupMsg != null){
            cover = inviteGroupMsg.getCover();
        } else if(transferGroupMsg != null){
            cover = transferGroupMsg.getCover();
        }
        Glide.with(getActivity()).load(QNUtils.formatUrl(cover,1,300,300,false))
                .placeholder(R.mipmap.area_img1)
                .into(holder.getIv(R.id.item_cover));
        // Tapping this area opens the plan timeline for an application (plan id and user id), or
        // the group page for an invite or transfer.
        holder.setClick(R.id.item_serial, v -> {
            if (applyGroupInfo != null){
                TimeAxisAct.start(getActivity(),applyGroupInfo.getPlanId()+"",
                        applyGroupInfo.getUid()+"");
            } else if(inviteGroupMsg != null){
                GroupActivity.start(getActivity(),inviteGroupMsg.getGroupId()+"");
            } else if(transferGroupMsg != null){
                GroupActivity.start(getActivity(),transferGroupMsg.getGroupId()+"");
            }
        });
        // The "未知" default is kept only when no payload is present; otherwise the getter's value
        // is used as returned.
        String title = "未知";
        if (applyGroupInfo != null){
            title = applyGroupInfo.getGoal();
        } else if (inviteGroupMsg != null){
            title = inviteGroupMsg.getGroupName();
        } else if(transferGroupMsg != null){
            title = transferGroupMsg.getGroupName();
        }
        String desc = "未知";
        if (applyGroupInfo != null){
            desc = applyGroupInfo.getDescr();
        } else if (inviteGroupMsg != null){
            desc = inviteGroupMsg.getDescr();
        } else if(transferGroupMsg != null){
            desc = transferGroupMsg.getDescr();
        }
        long createTs = 0;
        if (applyGroupInfo != null){
            createTs = applyGroupInfo.getCreatedTs();
        } else if (inviteGroupMsg != null){
            createTs = inviteGroupMsg.getInvitedTs();
        } else if(transferGroupMsg != null){
            createTs = transferGroupMsg.getCreatedTs();
        }
        // Only applications have an author; invite and transfer rows show it blank.
        String author = "";
        if (applyGroupInfo != null){
            author = applyGroupInfo.getNick();
        }
        holder.setText(R.id.item_title,title)
                .setText(R.id.item_desc,desc)
                .setText(R.id.item_author,author)
                .setText(R.id.item_time,
                        Utils.createTimeByTs(createTs));
    }

    /**
     * Posts the transfer decision (1 or -1) together with the user's id and session id. A response
     * with success true keeps the status set optimistically.
     */
    private void sendTransferRequest(InviteBean.TransferGroupMsg transferGroupMsg, int status) {
        VU.post("https://www.app-host.example/group/GroupCtrl/modifyAcceptStatus")
                .addParams("uid",UserManager.getInstance().getUserID()+"")
                .addParams("uidSid",UserManager.getInstance().getUserSid())
                .addParams("msgId",transferGroupMsg.getMsgId()+"")
                .addParams("status",status+"")
                .respListener(o -> {
                    JSONObject obj = (JSONObject)o;
                    try {
                        // Returning here is the only way to skip the reset below. A failure
                        // message, or a response that cannot be parsed, falls through to it.
                        if (obj.getBoolean("success")) return;
                        ToastUtils.showS(obj.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showS("出现未知错误!");
                    }
                    // Puts the transfer back to pending and redraws the whole list, so the accept
                    // and reject buttons appear again.
                    transferGroupMsg.setAcceptStatus(0);
                    mAdapter.notifyDataSetChanged();
                })
                .errorListener(e -> {
                    ToastUtils.showS("请检查你的网络!");
                    transferGroupMsg.setAcceptStatus(0);
                    mAdapter.notifyDataSetChanged();
                })
                .execute(getQueue());
    }

    /**
     * Same flow as sendTransferRequest, but for application payloads and another endpoint. The
     * parameter named type holds the status 1 or -1 and hides the inherited type field inside this
     * method.
     */
    private void sendApplyRequest(InviteBean inviteInfo, int type) {
        InviteBean.ApplyPlanInfoBean info = inviteInfo.getApplyPlanInfo();
        VU.post("https://www.app-host.example/api/v2/group/audit")
                .addParams("uid",UserManager.getInstance().getUserID()+"")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("msgId",info.getMsgId()+"")
                .addParams("status",type+"")
                .respListener(o -> {
                    JSONObject obj = (JSONObject)o;
                    try {
                        if (obj.getBoolean("success")) return;
                        ToastUtils.showS(obj.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showS("出现未知错误!");
                    }
                    info.setAcceptStatus(0);
                    // Redraws every row, since the position of this item is not kept here.
                    mAdapter.notifyDataSetChanged();
                })
                .errorListener(e -> {
                    ToastUtils.showS("请检查你的网络!");
                    info.setAcceptStatus(0);
                    mAdapter.notifyDataSetChanged();
                })
                .execute(getQueue());
    }

    /**
     * Builds the notice sentence and three parallel lists. Entry i of starts, ends and clicks
     * together describe one clickable span, so the lists must always grow together.
     */
    private void setTextMsg(TextView msg, InviteBean inviteInfo) {
        // Used only when the item has none of the three payloads; then no spans are added.
        String text = "发生了未知错误，导致这里出现了未知情况！！！！！！！";
        List<Integer> starts = new ArrayList<>();
        List<Integer> ends = new ArrayList<>();
        List<View.OnClickListener> clicks = new ArrayList<>();
        if (inviteInfo.getApplyPlanInfo() != null){
            InviteBean.ApplyPlanInfoBean info = inviteInfo.getApplyPlanInfo();
            // the group name starts after the nick plus the fixed text in front of it
            int groupNameStart;
            if (inviteInfo.getApplyPlanInfo().getMsgType() == 1){
                text = info.getNick() + "申请加入圈子《" + info.getGroupName() + "》并提交连载";
                groupNameStart = info.getNick().length()+7;
            } else {
                text = info.getNick() + "申请提交新连载到圈子《" + info.getGroupName() + "》";
                groupNameStart = info.getNick().length()+11;
            }
            // The first span always covers the nickname from 0 up to, but not including, its
            // length, and opens that user's profile.
            starts.add(0);
            ends.add(info.getNick().length());
            clicks.add(v -> {
                UserInfoActivity.start(getActivity(),info.getUid()+"");
            });
            // The second span ends where the group name ends, just before the closing bracket, and
            // opens the group page.
            int end = groupNameStart + info.getGroupName().length();
            starts.add(groupNameStart);
            ends.add(end);
            clicks.add(v -> {
                GroupActivity.start(getActivity(),info.getGroupId()+"");
            });
        } else if (inviteInfo.getInviteGroupMsg() != null){
            InviteBean.InviteGroupMsgBean info = inviteInfo.getInviteGroupMsg();
            // The invite sentence has no group name in it, so only the nickname span is added.
            text = info.getNickName() + "邀请你加入圈子";
            starts.add(0);
            ends.add(info.getNickName().length());
            clicks.add(v -> {
                UserInfoActivity.start(getActivity(),info.getUid()+"");
            });
        } else if (inviteInfo.getTransferGroupMsg() != null){
            InviteBean.TransferGroupMsg transferGroupMsg = inviteInfo.getTransferGroupMsg();
            String nick = transferGroupMsg.getNickName();
            starts.add(0);
            ends.add(nick.length());
            clicks.add(v -> {
                UserInfoActivity.start(getActivity(),transferGroupMsg.getUid()+"");
            });
            text = nick+"向你转让圈子《";
            // The text length just before the group name is appended is the start of the
            // group-name span.
            starts.add(text.length());
            text += transferGroupMsg.getGroupName()+"》";
            // starts.get(1) is the start recorded two lines above. Example: nick "Bo" plus the
            // 6-character prefix gives a start of 8, and a 4-character name ends at 12.
            ends.add(starts.get(1)+transferGroupMsg.getGroupName().length());
            clicks.add(v -> {
                GroupActivity.start(getActivity(),transferGroupMsg.getGroupId()+"");
            });
        }
        SpannableString msgText = new SpannableString(text);
        // The end index of each span is exclusive.
        for (int i=0;i<starts.size();i++){
            msgText.setSpan(new Clickable(clicks.get(i)),starts.get(i),
                    ends.get(i),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        msg.setText(msgText);
    }

    /**
     * Wraps a plain click listener as a span, so each part of the sentence can run its own action.
     */
    private class Clickable extends ClickableSpan implements View.OnClickListener {
        private View.OnClickListener mListener;
        public Clickable(View.OnClickListener l){
            mListener = l;
        }
        @Override
        public void onClick(View v) {
            // Runs the wrapped action, then sets a transparent highlight so the tapped text gets
            // no visible press background.
            mListener.onClick(v);
            ((TextView)v).setHighlightColor(Color.argb(0, 0, 0, 0));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws every span in the app's blue with no underline, in place of the default link
            // style.
            ds.setColor(InviteFragment.this.getResources().getColor(R.color.blue));
            ds.setUnderlineText(false);
        }
    }
}

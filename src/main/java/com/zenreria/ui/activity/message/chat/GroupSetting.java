/*
 * Fragment showing the settings for one group chat: its name and description, a grid of the first
 * members, and switches for pinning and muting, plus a clear-history action. The group id is set
 * by the static factory and must be in place before the view is created, because every local
 * lookup and server request is keyed on it. onViewCreated first reads the pin and mute flags from
 * the local chat store, then sends two POST requests whose responses fill the header and the
 * member grid. Each switch flips an in-memory flag, writes it to the local store and redraws its
 * icon; the mute switch also posts the new state to the server.
 */
package com.zenreria.ui.activity.message.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.message.chat.bean.ChatBean;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.GroupBean;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.dao.ChatDao;
import com.zenreria.ui.engine.IMManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.BaseFragment;
import com.zenreria.ui.group.activity.GroupActivity;
import com.zenreria.ui.group.activity.MemberActivity;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSetting extends BaseFragment {

    @BindView(R.id.back)
    ImageView          back;
    @BindView(R.id.m_group_name)
    TextView           mGroupName;
    @BindView(R.id.m_group_desc)
    TextView           mGroupDesc;
    @BindView(R.id.top_message)
    ImageView          topMessage;
    @BindView(R.id.ignore_message)
    ImageView          ignoreMessage;
    @BindView(R.id.m_title)
    FrameLayout        mTitle;
    @BindView(R.id.m_recyclerview)
    RecyclerView       mRecyclerview;
    String targetId;
    /**
     * Mirrors the stored pin flag for this group; it is loaded in initView and flipped in onClick,
     * and must stay in step with the topMessage icon.
     */
    private boolean isTop;
    /**
     * Mirrors the stored mute flag, kept in step with the ignoreMessage icon and sent to the
     * server on each change.
     */
    private boolean isIgnore;

    /**
     * Sets targetId and nothing else on the new fragment.
     */
    public static GroupSetting getInstance(String targetId) {
        // Each settings screen gets its own fragment, for its own group.
        GroupSetting instance = new GroupSetting();
        instance.targetId = targetId;
        return instance;
    }

    @Override
    protected String setTag() {
        return "GroupSetting";
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_chat_setting_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        ((BaseActivity)getActivity()).setTitleViewHeight(mTitle);
        // Four columns, the same divisor getGroupMembe uses to count rows when sizing this view.
        mRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 4));

        // Both flags are read synchronously from ChatDao using the group id and the GROUP chat
        // type.
        isTop = ChatDao.getInstance().isTop(targetId, ChatBean.Type.GROUP);
        isIgnore = ChatDao.getInstance().getStatus(targetId, ChatBean.Type.GROUP);

        // Only the open icon is set here; when a flag is false, the icon from the layout is left
        // unchanged.
        if (isTop) {
            topMessage.setImageResource(R.mipmap.icon_switch_open);
        }


        if(isIgnore) {
            ignoreMessage.setImageResource(R.mipmap.icon_switch_open);
        }

    }

    private void initData() {
        // Both requests update separate views, so neither response depends on the other.
        getGroupMembe();
        getGroupinf();
    }

    private void getGroupinf() {
        VU.post("https://api.chatapp.example/group/GroupCtrl/showGroup")
                .addParams("groupId", targetId)
                .respListener(response -> {
                    JSONObject obj = (JSONObject)response;
                    try {
                        // When success is false nothing is updated; a missing key makes getBoolean
                        // throw JSONException, which is only logged below.
                        if(obj.getBoolean("success")) {
                            List<GroupBean> lst = MyApp.getGson().fromJson(
                                    obj.getString("results"),
                                    new TypeToken<List<GroupBean>>(){}.getType());
                            // Only the first entry of the results list is read; an empty list (a
                            // dissolved group) leaves the name and description blank.
                            if (!lst.isEmpty()) {
                                GroupBean groupInfo = lst.get(0);
                                mGroupName.setText(groupInfo.getName());
                                mGroupDesc.setText(groupInfo.getDescr());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).execute(getQueue());
    }

    /**
     * Asks only for page 1 with a page size of 12, so the grid holds one page of members; the full
     * list is reached through the mViewAll button.
     */
    public void getGroupMembe() {
        VU.post("https://api.chatapp.example/group/GroupCtrl/showGroupMember")
                .addParams("groupId", targetId)
                .addParams("curPage", "1")
                .addParams("pageSize", "12")
                .respListener(response -> {
                    JSONObject obj = (JSONObject)response;
                    try {
                        if(obj.getBoolean("success")) {
                            List<UserBean> userList = MyApp.getGson().fromJson(
                                    obj.getString("results"),
                                    new TypeToken<List<UserBean>>(){}.getType());
                            //设置recycle高度
                            int line = userList.size() / 4;
                            if (userList.size() % 4 > 0) line++;
                            ViewGroup.LayoutParams layoutParams = mRecyclerview.getLayoutParams();
                            // Assumes each grid row is 76 dp tall; the view height is fixed here
                            // rather than measured from its items.
                            layoutParams.height = DensityUtils.dp2px(getContext(), 76) * line;
                            mRecyclerview.setLayoutParams(layoutParams);

                            // Each successful response installs a new adapter over the parsed
                            // list.
                            mRecyclerview.setAdapter(new MyAdapter(userList));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).execute(getQueue());
    }

    /**
     * ButterKnife routes clicks on all six ids to this one handler, which branches on the view id.
     */
    @OnClick({R.id.back, R.id.mViewAll, R.id.group_title, R.id.top_message, R.id.ignore_message, R.id.m_clear_message})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.mViewAll: {
                Intent data = new Intent(getActivity(), MemberActivity.class);
                data.putExtra("groupId", targetId);
                data.putExtra("type", -1);
                startActivity(data);
            }
            break;
            case R.id.group_title:
                GroupActivity.start(getActivity(), targetId);
                break;
            case R.id.top_message:
                // Flip, persist, then redraw, so the stored flag and the icon always agree after a
                // click.
                isTop = !isTop;
                ChatDao.getInstance().setIsTop(targetId, ChatBean.Type.GROUP, isTop);
                topMessage.setImageResource(isTop ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close);
                break;
            case R.id.ignore_message:
                // The local store is written before the server call, and that call has no response
                // listener, so a failed request leaves the local mute state changed.
                isIgnore = !isIgnore;
                ChatDao.getInstance().setStatus(targetId, ChatBean.Type.GROUP, isIgnore);
                ignoreMessage.setImageResource(isIgnore ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close);
                changeIgnoreStatus(isIgnore);
                break;
            case R.id.m_clear_message:
                // The dialog asks whether to clear the chat history, with cancel and confirm
                // buttons; only a click value of 1 starts clearing.
                EnquireDialog dialog = new EnquireDialog(getActivity(), "是否清空聊天记录?", "取消", "确定");
                dialog.setOnDialogClickListener(num -> {
                    if (num == 1) {
                        // Messages are cleared in the RongIM SDK first; only its success callback
                        // clears the app's own history through IMManager, so on error IMManager is
                        // never called and just a failure toast appears.
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId,  new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                IMManager.getInstance().clearChatHistory(targetId, ChatBean.Type.GROUP);
                                ToastUtils.showS("清理完成!");
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                ToastUtils.showS("清理失败!");
                            }
                        });
                    }
                });
                dialog.show();
                break;

        }
    }

    /**
     * Sends the current user's id and sid with the group id; type is "1" when muting and "-1" when
     * unmuting.
     */
    private void changeIgnoreStatus(boolean ignore) {
        VU.post("https://api.chatapp.example/api/v2/groupchat/disturb")
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("groupId", targetId)
                .addParams("type", ignore ? "1" : "-1")
                .execute(getQueue());
    }

    /**
     * Inner adapter over the fetched members; it uses the fragment's context and activity for
     * inflating views and loading images.
     */
    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        private final List<UserBean> users;
        int size;

        public MyAdapter(List<UserBean> users) {
            this.users = users;
            // The 48 dp avatar size is converted to pixels once and used as both width and height
            // in the image URL.
            size = DensityUtils.dp2px(getContext(), 48);
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_setting, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            UserBean userInfo = users.get(position);
            String url = userInfo.getAvatar();
            // Glide loads the formatted avatar URL, cropped to a circle, showing the placeholder
            // until the image arrives.
            Glide
                    .with(getActivity())
                    .load(QNUtils.formatUrl(url, 1, size, size, false))
                    .placeholder(R.mipmap.icon_head_area)
                    .transform(new GlideCircleTransform(getContext()))
                    .into(holder.getIv(R.id.item_iv1));
            holder.setText(R.id.item_tv1, userInfo.getNickName());

            // Tapping a member opens their profile, passing the uid as a string.
            holder.setContentClick(view -> UserInfoActivity.start(getActivity(), "" + userInfo.getUid()));
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty so the grid shows no items.
            return users == null ? 0 : users.size();
        }
    }
}

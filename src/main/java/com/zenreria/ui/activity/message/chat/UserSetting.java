/*
 * A settings screen for a one-to-one chat with the user whose id is targetId. When the view is
 * created it fills in the header from a server lookup, reads the pinned and muted flags from the
 * local ChatDao, and asks the server whether the target is blacklisted. Each tap flips one boolean
 * field, updates its switch icon and saves the new value: pinning only in ChatDao, muting in
 * ChatDao and on the server, blacklisting on the server and then in the RongIM client. Clearing
 * history asks for confirmation and clears the RongIM messages before the app's own record.
 */
package com.zenreria.ui.activity.message.chat;

import android.os.Bundle;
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
import com.zenreria.ui.bean.IMUserbean;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.dao.ChatDao;
import com.zenreria.ui.engine.IMManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.BaseFragment;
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

public class UserSetting extends BaseFragment {
    @BindView(R.id.m_title)
    FrameLayout mTitle;

    @BindView(R.id.ignore_message)
    ImageView ignoreMessage;
    @BindView(R.id.top_message)
    ImageView topMessage;
    @BindView(R.id.m_head)
    ImageView mHead;
    @BindView(R.id.join_black)
    ImageView joinBlack;
    @BindView(R.id.m_nick)
    TextView mNick;
    @BindView(R.id.m_number)
    TextView mNumber;
    @BindView(R.id.back)
    ImageView back;

    /**
     * Id of the other chat participant; set only by getInstance and used as the key for every
     * lookup, request and IM call below.
     */
    private String targetId;
    /**
     * These three flags hold the current on/off state of the pin, mute and blacklist switches;
     * onClick inverts them and the icons follow them.
     */
    boolean isTop;
    boolean isIgnore;
    private boolean isBlack;


    /**
     * Each settings screen gets its own fragment, for its own user.
     */
    public static UserSetting getInstance(String id) {
        UserSetting instance = new UserSetting();
        instance.targetId = id;
        return instance;
    }

    @Override
    protected String setTag() {
        // Returning null means this fragment supplies no tag of its own to BaseFragment.
        return null;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_chat_setting_private, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity) getActivity()).setTitleViewHeight(mTitle);
        // Runs after super so the bound views are already in place when initData writes to them.
        initData();
    }

    private void initData() {
        mNumber.setText("轻想号 " + targetId);
        // Only the number label is set right away; getUserInfo and getBlackStatus fill their views
        // later from network callbacks, while getChatStatus reads local storage at once.
        getUserInfo();
        getChatStatus();
        getBlackStatus();
    }

    private void getBlackStatus() {
        VU.get("https://www.app-server.example/api/v2/user/isblack").addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("blackUid", targetId)
                .respListener(obj -> {
                    try {
                        // A reply without success leaves isBlack false, so the switch counts as
                        // off and the first tap sends a request to add the user.
                        if (obj.getBoolean("success")) {
                            isBlack = obj.getJSONObject("results").getBoolean("isBlack");
                            // Only the on state is drawn here; when the user is not blacklisted
                            // the icon keeps whatever the layout set.
                            if (isBlack) joinBlack.setImageResource(R.mipmap.icon_switch_open);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .execute(getQueue());
    }

    private void getChatStatus() {
        // Both flags come from local ChatDao records for a PRIVATE chat, not from the server.
        isTop = ChatDao.getInstance().isTop(targetId, ChatBean.Type.PRIVATE);
        if (isTop) topMessage.setImageResource(R.mipmap.icon_switch_open);
        isIgnore = ChatDao.getInstance().getStatus(targetId, ChatBean.Type.PRIVATE);
        if (isIgnore) ignoreMessage.setImageResource(R.mipmap.icon_switch_open);
    }

    private void getUserInfo() {
        VU.post("https://www.app-server.example/app/UserCtrl/showChatInfo").addParams("uids", targetId)
                .respListener(obj -> {
                    try {
                        if (obj.getBoolean("success")) {
                            // The results field is a JSON string of a user list, parsed with Gson
                            // through a TypeToken because the list is generic.
                            List<IMUserbean> users = MyApp.getGson().fromJson(obj.getString("results"),
                                    new TypeToken<List<IMUserbean>>() {
                                    }.getType());
                            // The request names a single uid, so the first entry is taken as the
                            // target user.
                            IMUserbean user = users.get(0);
                            mNick.setText(user.getNick());
                            // The 58dp avatar size is converted to pixels and passed as both width
                            // and height, so the image is requested at the size it is shown.
                            int size = DensityUtils.dp2px(getContext(), 58.0f);
                            Glide.with(getActivity())
                                    .load(QNUtils.formatUrl(user.getAvatar(), 1, size, size, false))
                                    .placeholder(R.mipmap.icon_head_area)
                                    .transform(new GlideCircleTransform(getContext()))
                                    .into(mHead);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).execute(getQueue());
    }


    @OnClick({R.id.back, R.id.top_message, R.id.m_clear_message, R.id.ignore_message, R.id.m_user,
            R.id.join_black})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.top_message:
                // Pinning is stored only in ChatDao; no server request follows.
                isTop = isTop ? false : true;
                ChatDao.getInstance().setIsTop(targetId, ChatBean.Type.PRIVATE, isTop);
                topMessage.setImageResource(isTop
                        ? R.mipmap.icon_switch_open
                        : R.mipmap.icon_switch_close);
                break;
            case R.id.ignore_message:
                isIgnore = isIgnore ? false : true;
                // The local mute record is saved before the server request is sent, so it stays as
                // set even if that request fails.
                ChatDao.getInstance().setStatus(targetId, ChatBean.Type.PRIVATE, isIgnore);
                ignoreMessage.setImageResource(isIgnore
                        ? R.mipmap.icon_switch_open
                        : R.mipmap.icon_switch_close);
                changeIgnoreStatus(isIgnore);
                break;
            case R.id.m_clear_message:
                EnquireDialog dialog = new EnquireDialog(getActivity(), "是否清空聊天记录?", "取消", "确定");
                dialog.setOnDialogClickListener(this::onDialogListener);
                dialog.show();
                break;
            case R.id.m_user:
                UserInfoActivity.start(getActivity(), targetId);
                break;
            case R.id.join_black:
                isBlack = isBlack ? false : true;
                // The icon flips before the server replies and is not changed back if the request
                // fails.
                joinBlack.setImageResource(isBlack
                        ? R.mipmap.icon_switch_open
                        : R.mipmap.icon_switch_close);
                // The new value is passed as a parameter, so the response handler reports the
                // state that was requested even if the field is flipped again before the reply.
                changeBlackStatus(isBlack);

                break;
        }

    }

    // type "1" turns do-not-disturb on, "-1" turns it off
    private void changeIgnoreStatus(boolean isIgnore) {
        // No response or error listener is set, so the result of this request is not checked.
        VU.post("https://www.app-server.example/api/v2/singlechat/disturb")
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("targetUid", targetId)
                .addParams("type", isIgnore ? "1" : "-1")
                .execute(getQueue());
    }

    private void changeBlackStatus(boolean isBlack) {
        VU.post("https://www.app-server.example/api/v2/user/blacklist").tag("BaseFragment")
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("blackUid", targetId)
                .addParams("type", isBlack ? "1" : "-1")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .respListener(obj -> {
                    try {
                        if (obj.getBoolean("success")) {
                            // This isBlack is the method parameter, which hides the field of the
                            // same name.
                            ToastUtils.showS((isBlack ? "添加" : "移除") + "黑名单成功!~");
                            if (isBlack) {
                                // The RongIM client blacklist is changed only after the server
                                // confirms, so the two lists match on success; a null callback
                                // means the IM result is not observed.
                                RongIM.getInstance().addToBlacklist(targetId, null);
                            } else {
                                RongIM.getInstance().removeFromBlacklist(targetId, null);
                            }
                        } else
                            ToastUtils.showS(obj.getString("message"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .errorListener(error -> ToastUtils.showS("你的网络出现问题，黑名单操作失败!"))
                .execute(getQueue());
    }

    private void onDialogListener(int position) {

        // Only position 1 clears the history; any other position just closes the dialog without
        // action.
        if (position == 1) {
            RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE,
                    targetId,
                    new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            ToastUtils.showS("清理完成!");
                            // The app's own history for this PRIVATE chat is cleared only after
                            // RongIM reports success, so a failure leaves both stores untouched.
                            IMManager.getInstance()
                                    .clearChatHistory(targetId, ChatBean.Type.PRIVATE);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            ToastUtils.showS("清理失败!");
                        }
                    });
        }

    }

}

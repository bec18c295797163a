package com.zenreria.ui.activity.message.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.activity.message.chat.bean.ChatBean;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.GroupBean;
import com.zenreria.ui.bean.IMUserbean;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.IMManager;
import com.zenreria.ui.engine.NotifyManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.L;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAct extends AbsActivity implements RongIMClient.TypingStatusListener {
    public static final String TAG = "ChatAct";
    private static final String PRA_METHOD = "method";
    private static final String PRA_TARGET_ID = "targetId";
    private static final String PRA_TITLE = "title";
    private static final String PRA_IS_DIGIT = "isDigit";
    @BindView(R.id.chat_title)
    TextView title;
    @BindView(R.id.chat_setting)
    ImageView chatSetting;

    private String chatMethod;
    private String targetId;
    private String titleText;

    /**
     * Set only for private chats, so group chats never show typing text.
     */
    private Handler mHandler;

    public static void startGroup(Context mContext, String targetId, String title) {
        Intent mIntent = new Intent(mContext, ChatAct.class);
        mIntent.putExtra(PRA_METHOD, "group");
        mIntent.putExtra(PRA_TARGET_ID, targetId);
        // isDigit is true when the title is empty or starts and ends with a digit. For example,
        // "10086" gives true, while "Tom" and "7am" give false. A true flag makes init fetch the
        // real name.
        boolean isDigit = false;
        if (TextUtils.isEmpty(title)) {
            isDigit = true;
        } else {
            if (Character.isDigit(title.charAt(0)) && Character.isDigit(title.charAt(title.length() - 1))) {
                isDigit = true;
            }
        }
        mIntent.putExtra(PRA_IS_DIGIT, isDigit);

        mIntent.putExtra(PRA_TITLE, title);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(mIntent);

    }

    public static void startPrivate(Context mContext, String targetId, String title) {
        Intent mIntent = new Intent(mContext, ChatAct.class);
        mIntent.putExtra(PRA_METHOD, "private");
        boolean isDigit = false;
        mIntent.putExtra(PRA_TARGET_ID, targetId);
        if (TextUtils.isEmpty(title)) {
            isDigit = true;
        } else {
            if (Character.isDigit(title.charAt(0)) && Character.isDigit(title.charAt(title.length() - 1))) {
                isDigit = true;
            }
        }
        mIntent.putExtra(PRA_IS_DIGIT, isDigit);
        mIntent.putExtra(PRA_TITLE, title);
        if (!(mContext instanceof Activity)) {
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(mIntent);
    }


    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once when no user is signed in, before any layout is inflated or bound.
        if (UserManager.getInstance().getUser() == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs. getIntent() still returns the first intent because setIntent is not called,
        // so the chat is not reloaded.
        L.e("ChatAct", "intent:" + getIntent().getStringExtra(PRA_METHOD));
    }

    public void init() {
        chatMethod = getIntent().getStringExtra(PRA_METHOD);
        targetId = getIntent().getStringExtra(PRA_TARGET_ID);
        titleText = getIntent().getStringExtra(PRA_TITLE);
        boolean isDigit = getIntent().getBooleanExtra(PRA_IS_DIGIT, false);
        // The name lookup starts before the target is validated below. It reads chatMethod, which
        // has already been set.
        if (isDigit) {
            getTartgetName();
        }
        // Closes on a missing target, a chat with the user's own id, or a missing chat type.
        if (TextUtils.isEmpty(targetId) || targetId.equals("" + UserManager.getInstance().getUserID()) || TextUtils.isEmpty(chatMethod)) {
            finish();
            return;
        }
        title.setText(TextUtils.isEmpty(titleText) ? targetId : titleText);
        String key;
        if ("private".equals(chatMethod)) {
            // Typing callbacks reach onTypingStatusChanged, which hands the text to this Handler.
            // The Handler rebuilds the title from the base name plus the suffix, and skips the
            // update if the view has already been released.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    String title = (TextUtils.isEmpty(titleText) ? targetId : titleText) + (String) msg.obj;
                    if (ChatAct.this.title != null) {
                        ChatAct.this.title.setText(title);
                    }
                }
            };
            RongIMClient.setTypingStatusListener(this);
            chatSetting.setImageResource(R.mipmap.icon_danliao);
            key = Conversation.ConversationType.PRIVATE.getName().toLowerCase();
        } else {
            chatSetting.setImageResource(R.mipmap.icon_qunliao);
            key = Conversation.ConversationType.GROUP.getName().toLowerCase();
        }
        chatSetting.setOnClickListener((View v) -> ChatSettingAct.start(ChatAct.this, chatMethod, targetId));
        try {
            // Target ids that are not numbers make parseInt throw. The exception is swallowed, so
            // no notification is cleared.
            NotifyManager.getInstance().clearNotification(Integer.parseInt(targetId));
        } catch (Exception e) {

        }
        ConversationFragment fragment = new ConversationFragment();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(key)
                .appendQueryParameter("targetId", targetId).build();
        fragment.setUri(uri);
        getSupportFragmentManager().beginTransaction().add(R.id.chat_container, fragment).commit();
    }

    private void getTartgetName() {
        VU mVU;
        // Private chats post the id as uids, and groups send it as ids in a GET. Either way only
        // the first result's nickname or group name is used.
        if (chatMethod.equals("private")) {
            mVU = VU.post("https://www.app-host.example/app/UserCtrl/showChatInfo").addParams("uids", targetId);
        } else {
            mVU = VU.get("https://www.app-host.example/api/v2/groupchat/groups").addParams("ids", targetId);
        }
        mVU.respListener(str -> {
            JSONObject obj = (JSONObject) str;
            try {
                if (obj.getBoolean("success")) {
                    String results = obj.getString("results");
                    if (chatMethod.equals("private")) {
                        List<IMUserbean> IMUsers = MyApp.getGson().fromJson(results,
                                new TypeToken<List<IMUserbean>>() {
                                }.getType());
                        if (IMUsers != null && IMUsers.size() > 0) {
                            titleText = IMUsers.get(0).getNick();
                        } else {
                            // An empty or null result list returns early and leaves the title as
                            // it was.
                            return;
                        }
                    } else {
                        List<GroupBean> IMUsers = MyApp.getGson().fromJson(results,
                                new TypeToken<List<GroupBean>>() {
                                }.getType());
                        if (IMUsers != null && IMUsers.size() > 0) {
                            titleText = IMUsers.get(0).getName();
                        } else {
                            return;
                        }
                    }
                }
                // Also runs when success is false, and then it writes back the unchanged
                // titleText.
                title.setText(titleText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).execute();

    }

    @Override
    protected void onResume() {
        // Records the open target and clears its notifications before the parent's onResume, while
        // this chat is on screen.
        IMManager.getInstance().setNowChatTargetId(targetId);
        IMManager.getInstance().clearNotify(targetId, "private".equals(chatMethod) ? ChatBean.Type.PRIVATE : ChatBean.Type.GROUP);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Clears the open target on pause, so the chat stops counting as on screen once the
        // activity is in the background.
        IMManager.getInstance().removenNowChatUid();
        super.onPause();
    }

    @OnClick(R.id.common_bar_back)
    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        mHandler = null;
        IMManager.getInstance().removenNowChatUid();
        // The typing listener is registered globally on the client, so it is removed here to stop
        // callbacks reaching a destroyed screen.
        RongIMClient.setTypingStatusListener(null);
        super.onDestroy();
    }

    @Override
    public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {
        // Only private chats whose target matches this screen are handled. Events for other
        // conversations are ignored.
        if (type.equals(Conversation.ConversationType.PRIVATE)) {
            if (TextUtils.equals(this.targetId, targetId)) {
                int count = typingStatusSet.size();
                Message msg = Message.obtain();
                // Only the first status in the set is read. Its content type is compared with the
                // MessageTag values of text and voice messages to choose a typing or speaking
                // suffix. An empty set sends "" and restores the plain title.
                if (count > 0) {
                    Iterator iterator = typingStatusSet.iterator();
                    TypingStatus status = (TypingStatus) iterator.next();
                    String objectName = status.getTypingContentType();
                    MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                    MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                    if (objectName.equals(textTag.value())) {
                        msg.obj = " 正在输入";
                    } else if (objectName.equals(voiceTag.value())) {
                        msg.obj = " 正在讲话";
                    }
                } else {
                    msg.obj = "";
                }
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }
    }
}

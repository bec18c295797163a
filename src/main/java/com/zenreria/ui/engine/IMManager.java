/*
 * Keeps the app's in-memory lists of private and group conversations in step with the RongIM
 * client. init registers this singleton as a listener and fetches a token, either a cached offline
 * value or a network result. connection() then connects, loads the stored conversation list and
 * routes each incoming message through EventBus to handlerMsg. Received and sent messages move
 * their chat to its sorted slot and update the last-message fields. Background threads fill in
 * missing names and avatars, and most changes post a ChatRefreshUIMsg so screens reread the lists.
 * init must run first, because it creates the lists and maps that every other method uses.
 */
package com.zenreria.ui.engine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.melink.bqmmplugin.rc.EmojiMessage;
import com.zenreria.ui.activity.ImagePreviewActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.message.chat.ChatAct;
import com.zenreria.ui.activity.message.chat.bean.ChatBean;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.GroupBean;
import com.zenreria.ui.bean.IMUserbean;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.dao.ChatDao;
import com.zenreria.ui.eventbusmsg.ChatRefreshUIMsg;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance serves as RongIM's user-info provider and as its listener for received
 * messages, conversation taps, connection status and sending. privates and groups are touched from
 * caller threads, RongIM callbacks, network callbacks and threads started here. Several methods
 * lock on this instance; the user-cache writes in getChatTargetNames also lock on the class.
 */
@SuppressWarnings("unchecked")
public class IMManager implements RongIM.UserInfoProvider, RongIMClient.OnReceiveMessageListener,
        RongIM.ConversationBehaviorListener, RongIMClient.ConnectionStatusListener, RongIM.OnSendMessageListener {
    private static final String TAG = "IMManager";
    /**
     * Created lazily by getInstance; its lists stay null until init is called.
     */
    private static IMManager instance;

    /**
     * Returns 0 before init has created the list.
     */
    public int getGroupChatCount() {
        return groups == null ? 0 : groups.size();
    }

    //存储聊天列表
    private List<ChatBean> privates;
    /**
     * Group conversations in display order, pinned ones first; entries are matched by targetId,
     * ignoring case.
     */
    private List<ChatBean> groups;

    //    用户数据的本地缓存
    public ArrayMap<String, IMUserbean> localUserCache;
    //   当前用户正在聊天的用户的id
    private String nowChatTargetId;

    /**
     * The next notification id to hand out. It starts at 10000 and grows by one for each target
     * that has no id yet.
     */
    private static int notifyID = 10000;
    /**
     * Maps a targetId to its notification id, so later notifications for the same chat reuse that
     * id and clearNotify can cancel it.
     */
    private ArrayMap<String, Integer> notifyIdMap;

    /**
     * Private, so instances come only from getInstance.
     */
    private IMManager() {

    }

    /**
     * Locks on the class around the check-and-create so two threads can't each build an instance.
     * The returned object still needs init before its lists exist.
     */
    public static IMManager getInstance() {
        synchronized (IMManager.class) {
            if (instance == null) {
                instance = new IMManager();
            }
        }
        return instance;
    }

    /**
     * The RongIM connect token: null before any fetch finishes, "" after a failed fetch.
     */
    private String token;

    /**
     * Creates fresh lists and maps, so calling this again drops any loaded chats. It registers
     * with EventBus once and installs this object for RongIM's connection, receive, conversation
     * and send callbacks. It then starts the token fetch, which leads to connection().
     */
    public void init() {
        privates = new ArrayList<>();
        groups = new ArrayList<>();
        localUserCache = new ArrayMap<>();
        //存在通知ID的对应
        notifyIdMap = new ArrayMap<>();

        // greenrobot EventBus throws if the same subscriber registers twice, so the check lets
        // init run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        RongIM.getInstance().enableNewComingMessageIcon(true);
        RongIM.getInstance().enableUnreadMessageIcon(true);
        RongIM.getInstance();
        RongIM.setConnectionStatusListener(this);
        // This receive listener is active only until connection() succeeds, when
        // startReceiverListener installs another one.
        RongIM.setOnReceiveMessageListener(this);
        RongIM.setConversationBehaviorListener(this);
        RongIM.getInstance().setSendMessageListener(this);

        getIMToken();
    }

    //清楚用户数据本地缓存
    private void clearUserCache() {
        //TODO 清除用户数据的本地缓存
        try {
            L.e(TAG, "用户数据 缓存清理完成..");
        } catch (Exception e) {
            L.e(TAG, "清理失败:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Only "messageLetter" events with what 0 are handled; others are ignored. The chat is looked
     * up by targetId, ignoring case, in privates or groups, or created if absent. add2ListByNewMsg
     * then moves it, and its last sender, time and preview text are overwritten. Name lookups, an
     * unread-count event, a refresh event and possibly a notification follow. The method runs on
     * the posting thread, which for these events is the RongIM receive callback.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handlerMsg(EventBusMessage msg) {
        // Takes the same monitor as add2List*, sort and notify, so those list edits don't
        // interleave with this one.
        synchronized (this) {
            synchronized (this) {

                if ("messageLetter".equals(msg.category) && msg.what == 0) {
                    //接收到消息
                    //先找,找到了,就把聊天消息放到最前面,更新最新信息的时间
                    Message info = (Message) msg.arg_obj;
                    // Besides returning a value, findUserById pushes the sender's cached info to
                    // RongIM and starts a network refresh for that sender.
                    UserInfo userInfo = findUserById(info.getSenderUserId());
                    //这里的UserInfo应该是消息发出方的userInfo;
                    String targetId = info.getTargetId();
                    ChatBean chatInfo = null;
                    if (info.getConversationType() == Conversation.ConversationType.PRIVATE) {
                        for (ChatBean cInfo : privates) {
                            if (cInfo.getTargetId().equalsIgnoreCase(targetId)) {
                                chatInfo = cInfo;
                                break;
                            }
                        }

                    } else if (info.getConversationType() == Conversation.ConversationType.GROUP) {
                        for (ChatBean cInfo : groups) {
                            if (cInfo.getTargetId().equalsIgnoreCase(targetId)) {
                                chatInfo = cInfo;
                                break;
                            }
                        }
                    }
                    // The conversation is in neither list yet, so a bean with only id and type is
                    // built; name and avatar come later from getChatTargetNames. Any conversation
                    // type other than PRIVATE is stored as GROUP.
                    if (chatInfo == null) {
                        chatInfo = new ChatBean();
                        chatInfo.setTargetId(targetId);
                        chatInfo.setType(info.getConversationType() == Conversation.ConversationType.PRIVATE ? ChatBean.Type.PRIVATE.getValue() : ChatBean.Type.GROUP.getValue());
                    }
                    // add2ListByNewMsg decides placement only from pin state, so it can run before
                    // the preview fields are filled.
                    add2ListByNewMsg(chatInfo);

                    // Stores the sender's id, not a nickname, in the last-sender field.
                    chatInfo.setLastSendNick(info.getSenderUserId());
                    chatInfo.setLastSendTime(info.getSentTime());
                    MessageContent msgContent = info.getContent();
                    // The preview comes from the content type: a TextMessage "hi" gives "hi",
                    // location, image, voice and emoji messages give fixed labels, and any other
                    // type gives "".
                    if (msgContent instanceof TextMessage) {
                        chatInfo.setLastMsg(((TextMessage) msgContent).getContent());
                    } else if (msgContent instanceof LocationMessage) {
                        chatInfo.setLastMsg("地里定位");
                    } else if (msgContent instanceof ImageMessage) {
                        chatInfo.setLastMsg("图片消息");
                    } else if (msgContent instanceof VoiceMessage) {
                        chatInfo.setLastMsg("语音消息");
                    } else if (msgContent instanceof EmojiMessage) {
                        chatInfo.setLastMsg("表情消息");
                    } else {
                        chatInfo.setLastMsg("");
                    }

                    // Starts background lookups for every chat still lacking a name, including a
                    // bean just created above.
                    getChatTargetNames();

                    // Posted for every handled message, so unread badges update; ChatRefreshUIMsg
                    // tells list screens to reread privates and groups.
                    EventBus.getDefault().post(new EventBusMessage("updateMessageUnReadCount", 0));
                    EventBus.getDefault().post(new ChatRefreshUIMsg());
                    // notify returns early when ChatDao reports the chat as ignored, or when it is
                    // the chat currently open.
                    notify(chatInfo);
                }
            }
        }
    }

    /**
     * Asks OfflineManager for a stored value under the key "IMManager". If that is empty, a token
     * is requested with the current user's id, sid, nickname and avatar. Only a successful path
     * calls connection(). JSON or network errors set token to "", so no connect is attempted.
     */
    private void getIMToken() {
        OfflineManager.getInstance().getOfflineData("IMManager", value -> {
            if (TextUtils.isEmpty(value)) {
                VU.post("https://www.chat-service.example/auth/AuthCtrl/getRYToken")
                        .addParams("userId", "" + UserManager.getInstance().getUserID())
                        .addParams("uidSid", UserManager.getInstance().getUserSid())
                        .addParams("userName", UserManager.getInstance().getNickName())
                        .addParams("portraitUri", UserManager.getInstance().getAvatar())
                        .respListener(o -> {
                            JSONObject obj = (JSONObject) o;
                            try {
                                // A missing "token" key throws JSONException, which leaves token
                                // at "" and skips connection() rather than letting it throw.
                                token = obj.getString("token");
                                L.i(TAG, "token received");
                                //载入聊天历史记录
                                connection();
                            } catch (JSONException e) {
                                token = "";
                            }
                        })
                        .errorListener(e -> {
                            token = "";
                        })
                        .execute();
            } else {
                token = value;
                //载入聊天历史记录
                connection();
            }
        }, true);
    }

    /**
     * May return null before the fetch completes, or "" after a failure.
     */
    public String getToken() {
        return token;
    }

    /**
     * Precondition: token must be non-empty, otherwise this throws RuntimeException, so call it
     * only after a token is set. Connect failures and a rejected token are only logged.
     */
    public void connection() {
        if (TextUtils.isEmpty(token)) {
            throw new RuntimeException("融云Token未能获取到~");
        }
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                L.e(TAG, "融云连接服务器失败");
            }

            @Override
            public void onSuccess(String uid) {
                clearUserCache();
                // Registers the logged-in user's own id, nickname and avatar with RongIM, so they
                // are shown without going through getUserInfo.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + UserManager.getInstance().getUserID(),
                        UserManager.getInstance().getNickName(), Uri.parse(UserManager.getInstance().getAvatar())));

                // The second argument asks RongIM to cache the UserInfo objects this provider
                // returns.
                RongIM.setUserInfoProvider(IMManager.this, true);
                getConversationInfo();
                //添加消息接收监听
                startReceiverListener();

                L.i(TAG, "RongIM connect Success!");
            }


            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                L.e(TAG, "onError :" + errorCode.getMessage());
            }
        });
    }

    /**
     * Each incoming message is wrapped as EventBusMessage("messageLetter", 0, msg) and handled by
     * handlerMsg on the same thread, since that subscriber uses POSTING mode.
     */
    private void startReceiverListener() {
        RongIM.setOnReceiveMessageListener(((msg, i) -> {
            EventBus.getDefault().post(new EventBusMessage("messageLetter", 0, msg));
            return true;
        }));
    }

    /**
     * Rebuilds both lists from RongIM's stored conversations. It clears them first, skips a
     * conversation whose target is the user's own id, and fills each entry's type, last sender,
     * time and preview. Each entry is placed by pin state and unread count. One refresh is posted
     * after all entries; a null list is only logged and leaves the current lists in place.
     */
    public void getConversationInfo() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null) {
                    //清除上一次列表数据
                    privates.clear();
                    groups.clear();
                    for (Conversation info : conversations) {
                        String targetId = info.getTargetId();
                        if (targetId.equalsIgnoreCase(String.valueOf(UserManager.getInstance().getUserID()))) {
                            // Skips a conversation whose target is the current user's own id and
                            // keeps loading the rest.
                            continue;
                        }
                        // Used for its side effects: it pushes cached sender info to RongIM and
                        // starts a network refresh.
                        UserInfo userInfo = findUserById(info.getSenderUserId());
                        ChatBean chatInfo = new ChatBean();
                        chatInfo.setTargetId(targetId);
                        if (info.getConversationType() == Conversation.ConversationType.PRIVATE) {
                            chatInfo.setType(ChatBean.Type.PRIVATE.getValue());
                            chatInfo.setLastSendNick(info.getSenderUserName());


                        } else {
                            chatInfo.setType(ChatBean.Type.GROUP.getValue());


                        }

                        // Runs for both conversation types, so the last-sender field ends up
                        // holding the sender id even for private chats.
                        chatInfo.setLastSendNick(info.getSenderUserId());
                        chatInfo.setLastSendTime(info.getSentTime());


                        MessageContent msgContent = info.getLatestMessage();
                        if (msgContent instanceof TextMessage) {
                            chatInfo.setLastMsg(((TextMessage) msgContent).getContent());
                        } else if (msgContent instanceof LocationMessage) {
                            chatInfo.setLastMsg("地里定位");
                        } else if (msgContent instanceof ImageMessage) {
                            chatInfo.setLastMsg("图片消息");
                        } else if (msgContent instanceof VoiceMessage) {
                            chatInfo.setLastMsg("语音消息");
                        } else if (msgContent instanceof EmojiMessage) {
                            chatInfo.setLastMsg("表情消息");
                        } else {
                            chatInfo.setLastMsg("");
                        }

                        L.i(TAG, "本地会话 targetId:" + chatInfo.getTargetId());
                        // Unread count affects placement. For example, an unpinned chat with 3
                        // unread goes before the first unpinned entry, while an unpinned chat with
                        // 0 unread is appended.
                        add2ListByConversation(info.getUnreadMessageCount(), chatInfo);

                        // Called once per conversation, so N conversations start 2N lookup
                        // threads. Each sends only the ids still unnamed at that moment.
                        getChatTargetNames();
                    }
                    EventBus.getDefault().post(new ChatRefreshUIMsg());
                } else {
                    L.e(TAG, "会话列表数据为空..");
                }
            }


            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                L.e(TAG, "融云读取本地缓存错误:onError:" + errorCode.getMessage());
            }
        });
    }

    /**
     * Starts two threads, one scanning privates and one scanning groups. Each joins the targetIds
     * of unnamed entries, for example "12,34", and sends one request. A successful response is
     * parsed on a further thread, which copies name and avatar into matching entries and posts a
     * refresh. The synchronized modifier only covers starting the threads; the scanning threads
     * read the lists without this lock.
     */
    private synchronized void getChatTargetNames() {

        //查询没有名字的私聊对象
        new Thread(() -> {
            // Collects the ids of unnamed private chats, comma-separated; no request is made when
            // every chat already has a name.
            StringBuffer sb = new StringBuffer(255);
            for (int i = 0; i < privates.size(); i++) {
                ChatBean chatInfo = privates.get(i);
                if (TextUtils.isEmpty(chatInfo.getTargetName())) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(chatInfo.getTargetId());
                }
            }
            if (sb.length() > 0) {
                VU.post().url("https://www.chat-service.example/app/UserCtrl/showChatInfo").addParams("uids", sb.toString())
                        .respListener(o -> {
                            JSONObject obj = (JSONObject) o;
                            new Thread(() -> {
                                try {
                                    if (obj.getBoolean("success")) {
                                        synchronized (IMManager.this) {
                                            String results = obj.getString("results");
                                            // "results" is itself a JSON array string, which Gson
                                            // turns into IMUserbean objects.
                                            List<IMUserbean> IMUsers = MyApp.getGson().fromJson(results, new TypeToken<List<IMUserbean>>() {
                                            }.getType());
                                            if (IMUsers != null && IMUsers.size() > 0) {

                                                //将用户数据保存下来:
                                                for (IMUserbean imUser : IMUsers) {
                                                    synchronized (IMManager.class) {
                                                        // Recreates the cache if init has not run yet.
                                                        if (localUserCache == null) {
                                                            localUserCache = new ArrayMap<>();
                                                        }
                                                        localUserCache.put(String.valueOf(imUser.getUid()), imUser);

                                                        // Avatar fields can hold several '|'-separated URIs
                                                        // and only the first is used: "a.png|b.png" gives
                                                        // "a.png".
                                                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(imUser.getUid()), imUser.getNick(), Uri.parse(imUser.getAvatar().split("\\|")[0])));
                                                    }
                                                }

                                                // Each matched user is removed from IMUsers, so a
                                                // user fills at most one chat and later inner scans
                                                // get shorter. Ids are compared as strings, ignoring
                                                // case.
                                                for (int i = 0; i < privates.size(); i++) {
                                                    ChatBean chatInfo = privates.get(i);
                                                    for (int j = 0; j < IMUsers.size(); j++) {
                                                        IMUserbean imInfo = IMUsers.get(j);
                                                        if (chatInfo.getTargetId().equalsIgnoreCase(String.valueOf(imInfo.getUid()))) {
                                                            chatInfo.setTargetName(imInfo.getNick());
                                                            chatInfo.setAvatar(imInfo.getAvatar().split("\\|")[0]);
                                                            IMUsers.remove(j);
                                                            break;
                                                        }
                                                    }
                                                }

                                                EventBus.getDefault().post(new ChatRefreshUIMsg());
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }).start();

                        })
                        .execute();
            }
        }).start();
        //查询没有名字的群聊
        new Thread(() -> {
            StringBuffer sb = new StringBuffer(255);
            for (int i = 0; i < groups.size(); i++) {
                ChatBean chatInfo = groups.get(i);
                if (TextUtils.isEmpty(chatInfo.getTargetName())) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(chatInfo.getTargetId());
                }
            }
            if (sb.length() > 0) {
                // Group names come from a GET with an "ids" parameter. The first '|'-separated
                // segment of the group's cover becomes the chat avatar.
                VU.get("https://www.chat-service.example/api/v2/groupchat/groups").addParams("ids", sb.toString())
                        .respListener(o -> {
                            JSONObject obj = (JSONObject) o;
                            new Thread(() -> {
                                try {
                                    if (obj.getBoolean("success")) {

                                        String results = obj.getString("results");
                                        List<GroupBean> IMUsers = MyApp.getGson().fromJson(results, new TypeToken<List<GroupBean>>() {
                                        }.getType());
                                        if (IMUsers != null && IMUsers.size() > 0) {

                                            for (int i = 0; i < groups.size(); i++) {
                                                ChatBean chatInfo = groups.get(i);
                                                for (int j = 0; j < IMUsers.size(); j++) {
                                                    GroupBean imInfo = IMUsers.get(j);
                                                    if (chatInfo.getTargetId().equalsIgnoreCase(String.valueOf(imInfo.getId()))) {
                                                        chatInfo.setTargetName(imInfo.getName());
                                                        chatInfo.setAvatar(imInfo.getCover().split("\\|")[0]);
                                                        IMUsers.remove(j);
                                                        break;
                                                    }
                                                }
                                            }
                                            EventBus.getDefault().post(new ChatRefreshUIMsg());
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }).start();
                        })
                        .execute();
            }
        }).start();
    }

    /**
     * Cancels the notification shown for targetId, if one was ever assigned. The id stays in
     * notifyIdMap, so the next notification for that chat reuses it.
     */
    public void clearNotify(String targetId, ChatBean.Type type) {
        if (notifyIdMap != null) {
            Integer id = notifyIdMap.get(targetId);
            if (id != null) {
                NotifyManager.getInstance().clearNotification(id);
            }
        }
    }

    /**
     * Otherwise assigns each target a stable id on first use, for example 10000 and then 10001.
     * The title is the cached user name, or the target id when none is cached. Tapping the
     * notification opens ChatAct with the targetId, a method of "private" or "group", and that
     * title.
     */
    private synchronized void notify(ChatBean chatInfo) {
        boolean isIgnore = false;
        isIgnore = ChatDao.getInstance().getStatus(chatInfo);
        if (isIgnore) {
            return;
        }
        // equalsIgnoreCase(null) is false, so with no chat open (null, or "" after
        // removenNowChatUid) every target can be notified.
        if (!chatInfo.getTargetId().equalsIgnoreCase(nowChatTargetId)) {
            Integer id = notifyIdMap.get(chatInfo.getTargetId());
            if (id == null) {
                id = notifyID;
                notifyID++;
                notifyIdMap.put(chatInfo.getTargetId(), id);
            }
            String name = "";
            // This is a non-null name only for the current user or an id already in
            // localUserCache; the call also starts a network fetch.
            UserInfo userInfo = getUserInfo(chatInfo.getTargetId());
            if (userInfo != null) {
                name = userInfo.getName();
            } else {
                name = chatInfo.getTargetId();
            }
            Intent intent = new Intent(MyApp.getInstance(), ChatAct.class);
            intent.putExtra("targetId", chatInfo.getTargetId());
            intent.putExtra("method", chatInfo.getType() == ChatBean.Type.PRIVATE.getValue() ? "private" : "group");
            intent.putExtra("title", name);
            // The intent is built on the application context, not an activity, so Android needs
            // FLAG_ACTIVITY_NEW_TASK to start it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotifyManager.getInstance().Notify(id, "轻想连载", name + ":" + chatInfo.getLastMsg(), intent);
        }
    }

    /**
     * RongIM calls this when it needs a user's details. It first pushes a placeholder with the id
     * and an empty name. It then returns findUserById's result, which is null for users not
     * cached. The network fetch started there later pushes the real name and avatar through
     * refreshUserInfoCache.
     */
    @Override
    public UserInfo getUserInfo(String targetId) {
        //TODO 在应用第二开启的时候，如果UserInfo是消息接收方的，获得消息的时候，RongIM需要拿到该UserInfo对象

        RongIM.getInstance().refreshUserInfoCache(new UserInfo(targetId, "", Uri.parse("")));
        return findUserById(targetId);
    }

    /**
     * Builds a UserInfo from the logged-in user's own profile when the ids match, and overrides it
     * with a localUserCache entry if one exists. It pushes the result to RongIM and always starts
     * a network refresh, so each call costs one request. It returns null when neither source knows
     * the id.
     */
    private UserInfo findUserById(String targetId) {
        UserInfo info = null;

        // The own id is compared as a decimal string: id 42 matches "42" but not "042".
        if (targetId.equals("" + UserManager.getInstance().getUserID())) {
            info = new UserInfo(targetId, UserManager.getInstance().getNickName(), Uri.parse(UserManager.getInstance().getAvatar()));
        }
        IMUserbean userbean = localUserCache.get(targetId);
        if (userbean != null) {
            info = new UserInfo(targetId, userbean.getNick(), Uri.parse(userbean.getAvatar().split("\\|")[0]));
        }
        RongIM.getInstance().refreshUserInfoCache(info);
        //从网络中获取最新数据
        getNetUserInfo(targetId);
        return info;
    }

    /**
     * Requests one user's info, stores the first result under its uid and pushes it to RongIM. Any
     * exception, including an empty results array or a parse error, is caught and dropped.
     */
    private void getNetUserInfo(String userId) {
        VU.post("https://www.chat-service.example/app/UserCtrl/showChatInfo").addParams("uids", userId)
                .respListener(o -> {
                    JSONObject obj = (JSONObject) o;
                    try {
                        if (obj.getBoolean("success")) {
                            String results = obj.getString("results");
                            List<IMUserbean> IMUsers = MyApp.getGson().fromJson(results, new TypeToken<List<IMUserbean>>() {
                            }.getType());

                            IMUserbean imUser = IMUsers.get(0);
                            localUserCache.put(String.valueOf(imUser.getUid()), imUser);

                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(imUser.getUid()), imUser.getNick(),
                                    Uri.parse(imUser.getAvatar().split("\\|")[0])));

                        }
                    } catch (Exception e) {

                    }
                }).execute();
    }

    /**
     * Returns the live list, not a copy. sort assigns a new list to the field, so a reference
     * taken before sort stops seeing later changes.
     */
    public List<ChatBean> getPrivates() {
        return privates;
    }

    public List<ChatBean> getGroups() {
        return groups;
    }

    public int getPrivateChatCount() {
        return privates == null ? 0 : privates.size();
    }

    /**
     * Disconnects and unregisters from EventBus; lists and caches stay, and init must run again to
     * re-register.
     */
    public void onDestroy() {
        RongIM.getInstance().disconnect();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set while a chat screen is open, so notify skips that target.
     */
    public void setNowChatTargetId(String targetId) {
        nowChatTargetId = targetId;
    }

    /**
     * Resets to "", after which notify suppresses no chat.
     */
    public void removenNowChatUid() {
        nowChatTargetId = "";
    }

    /**
     * Any type other than PRIVATE maps to a RongIM group conversation. The bean leaves its
     * in-memory list, matched by equals, only after RongIM confirms the removal; on error the
     * lists stay as they are and only a log line is written.
     */
    public void removeChat(ChatBean chatInfo) {
        Conversation.ConversationType type = chatInfo.getType() == ChatBean.Type.PRIVATE.getValue()
                ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.GROUP;
        RongIM.getInstance().removeConversation(type, chatInfo.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (chatInfo.getType() == ChatBean.Type.PRIVATE.getValue()) {
                    privates.remove(chatInfo);
                } else if (chatInfo.getType() == ChatBean.Type.GROUP.getValue()) {
                    groups.remove(chatInfo);
                }
                EventBus.getDefault().post(new ChatRefreshUIMsg());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "移除 targetId:" + chatInfo.getTargetId() + " 会话失败");
            }
        });
    }

    /**
     * Only reachable while the listener set in init is active, that is, until connection()
     * succeeds.
     */
    @Override
    public boolean onReceived(Message message, int i) {
        return false;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // userInfo must be non-null here; only its id is passed to the profile screen.
        UserInfoActivity.start(context, userInfo.getUserId());
        return false;
    }

    /**
     * 用户胸像长按回调
     *
     * @param context                           上下文。
     * @param conversationType                  会话类型。
     * @param userInfo                          被点击的用户。
     * @return if isDealt == true 代表您处理了该事件, 如果 = false 代码已经帮您处理了该事件。
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    /**
     * For an image message this fetches up to 100 messages of the conversation and reverses them.
     * It joins every image's remote URI into a comma list and records the tapped image's position
     * among the images. For example, with images A, B, C and B tapped, it gets "A,B,C" and index
     * 1, then opens ImagePreviewActivity. It returns true for images and false for anything else.
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        boolean isDeal = false;
        if (message.getContent() instanceof ImageMessage) {
            ImageMessage iMsg = (ImageMessage) message.getContent();
            String clickUrl = iMsg.getRemoteUri().toString();
            // -1 as the oldest message id makes RongIM start from the latest message in the
            // conversation.
            RongIM.getInstance().getHistoryMessages(message.getConversationType(), message.getTargetId(), -1, 100, new RongIMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    Collections.reverse(messages);
                    StringBuffer sb = new StringBuffer(255);
                    int count = 0;
                    int index = 0;
                    for (int i = 0; i < messages.size(); i++) {
                        Message msg = messages.get(i);
                        if (msg.getContent() instanceof ImageMessage) {
                            ImageMessage iMsg = (ImageMessage) msg.getContent();
                            sb.append(iMsg.getRemoteUri().toString());
                            sb.append(",");
                            // If the tapped URI appears more than once, the last match wins; if
                            // none matches, index stays 0.
                            if (clickUrl.equals(iMsg.getRemoteUri().toString())) {
                                index = count;
                            }
                            count++;
                        }
                    }

                    if (count > 0) {
                        String nick = "";
                        try {
                            // iMsg here is the tapped message's content, since the loop variable
                            // of the same name is scoped to the loop. A missing name falls back to
                            // the user id, and a null user info falls back to a fixed text.
                            nick = iMsg.getUserInfo().getName();
                            if (TextUtils.isEmpty(nick)) {
                                nick = iMsg.getUserInfo().getUserId();
                            }
                        } catch (Exception e) {
                            nick = "昵称获取失败.";
                        }
                        // Drops the trailing comma.
                        ImagePreviewActivity.start(sb.substring(0, sb.length() - 1), index, nick + " | 轻想连载");
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
            isDeal = true;
        }
        return isDeal;
    }

    /**
     * Opens every tapped link in the in-app WebActivity and returns true. NEW_TASK is set because
     * the given context may not be an activity.
     */
    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        //TODO 这里网页应该主动弹出跳转框是否在外部或者内部打开连接,我们应该传递WebActivity进入融云
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", s);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        //TODO 消息长按,这里应该有删除消息和复制消息的功能
        return false;
    }

    /**
     * Every status is logged, but only KICKED_OFFLINE_BY_OTHER_CLIENT acts: it shows a toast and
     * sends the logout message. Other states, such as network loss, take no action here.
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        L.e(TAG, "connectionStatus:" + connectionStatus);
        switch (connectionStatus) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                //在其他设备登录
                ToastUtils.showS("当前账户在其他设备登录.");
                EventBusMessage.sendLoginOutMsg(MyApp.getInstance());
                break;

        }
    }

    /**
     * 清除聊天记录
     *
     * @param targetId
     * @param type
     */
    public void clearChatHistory(String targetId, ChatBean.Type type) {
        //清空内存列表中该会话的最后聊天信息,通知更新UI
        new Thread(() -> {
            // Only the in-memory preview fields of the first matching entry are reset, on a
            // background thread; RongIM's stored messages are not touched. A refresh is posted
            // even when no entry matched.
            if (type == ChatBean.Type.GROUP) {
                for (ChatBean cInfo : groups) {
                    if (cInfo.getTargetId().equalsIgnoreCase(targetId)) {
                        cInfo.setLastSendTime(0);
                        cInfo.setLastSendNick("");
                        cInfo.setLastMsg("");
                        break;
                    }
                }

            } else if (type == ChatBean.Type.PRIVATE) {
                for (ChatBean cInfo : privates) {
                    if (cInfo.getTargetId().equalsIgnoreCase(targetId)) {
                        cInfo.setLastSendTime(0);
                        cInfo.setLastSendNick("");
                        cInfo.setLastMsg("");
                        break;
                    }
                }

            }
            EventBus.getDefault().post(new ChatRefreshUIMsg());

        }).start();
    }


    /**
     * 这种情况下,是一定要进行排序的,
     *
     * @param chatInfo
     */
    private synchronized void add2ListByNewMsg(ChatBean chatInfo) {
        // The chat is removed and reinserted: a pinned chat goes to index 0, any other goes just
        // before the first unpinned entry. For example, [P (pinned), A, B] with a new message for
        // B becomes [P, A], then [P, B, A]. Finding and removing the old entry relies on
        // ChatBean.equals.
        boolean meIsTop = ChatDao.getInstance().isTop(chatInfo);

        if (chatInfo.getType() == ChatBean.Type.PRIVATE.getValue()) {
            int index = privates.indexOf(chatInfo);
            if (index != -1) {
                privates.remove(index);
            }
            if (!meIsTop) {
                for (int i = 0; i < privates.size(); i++) {
                    ChatBean cInfo = privates.get(i);
                    boolean isTop = ChatDao.getInstance().isTop(cInfo);
                    if (!isTop) {
                        privates.add(i, chatInfo);
                        break;
                    }
                }
            } else {
                privates.add(0, chatInfo);
            }
            // Handles an empty list or an all-pinned list, where the loop inserted nothing, by
            // appending at the end.
            if (!privates.contains(chatInfo)) {
                privates.add(chatInfo);
            }
        } else if (chatInfo.getType() == ChatBean.Type.GROUP.getValue()) {
            int index = groups.indexOf(chatInfo);
            if (index != -1) {
                groups.remove(index);
            }
            if (!meIsTop) {
                for (int i = 0; i < groups.size(); i++) {
                    ChatBean cInfo = groups.get(i);
                    boolean isTop = ChatDao.getInstance().isTop(cInfo);
                    if (!isTop) {
                        groups.add(i, chatInfo);
                        break;
                    }
                }
            } else {
                groups.add(0, chatInfo);
            }
            if (!groups.contains(chatInfo)) {
                groups.add(chatInfo);
            }
        }
    }

    /**
     * 这里是初始载入列表的时候进行判断,没有未读信息且未置顶的就直接加在末尾,不再重新排序
     *
     * @param unReadCount
     * @param chatInfo
     */
    private synchronized void add2ListByConversation(int unReadCount, ChatBean chatInfo) {
        // Called once per conversation while the lists are rebuilt. Pinned with unread goes to
        // index 0; pinned without unread, or unpinned with unread, goes before the first unpinned
        // entry or at the end; unpinned and read is appended. For example, X (unpinned, read)
        // gives [X], then Y (unpinned, 2 unread) gives [Y, X].
        boolean meIsTop = ChatDao.getInstance().isTop(chatInfo);
        if (chatInfo.getType() == ChatBean.Type.PRIVATE.getValue()) {
            if (meIsTop || unReadCount > 0) {
                if (meIsTop && (unReadCount > 0)) {
                    privates.add(0, chatInfo);
                } else {

                    for (int i = 0; i < privates.size(); i++) {
                        ChatBean cInfo = privates.get(i);
                        boolean isTop = ChatDao.getInstance().isTop(cInfo);
                        if (!isTop) {
                            privates.add(i, chatInfo);
                            break;
                        }
                    }
                    if (!privates.contains(chatInfo)) {
                        privates.add(chatInfo);
                    }
                }
            } else {
                privates.add(chatInfo);
            }
        } else if (chatInfo.getType() == ChatBean.Type.GROUP.getValue()) {
            if (meIsTop || unReadCount > 0) {
                if (meIsTop && (unReadCount > 0)) {
                    groups.add(0, chatInfo);
                } else {

                    for (int i = 0; i < groups.size(); i++) {
                        ChatBean cInfo = groups.get(i);
                        boolean isTop = ChatDao.getInstance().isTop(cInfo);
                        if (!isTop) {
                            groups.add(i, chatInfo);
                            break;
                        }
                    }
                    if (!groups.contains(chatInfo)) {
                        groups.add(chatInfo);
                    }
                }
            } else {
                groups.add(chatInfo);
            }

        }
    }

    /**
     * 发送消息完成后
     *
     * @param chatInfo
     */
    private synchronized void add2ListBySend(ChatBean chatInfo) {

        // Expects chatInfo not to be in the list yet, because it does not remove an existing copy.
        // Placement otherwise matches add2ListByNewMsg: pinned at index 0, others before the first
        // unpinned entry or at the end.
        boolean meIsTop = ChatDao.getInstance().isTop(chatInfo);
        if (chatInfo.getType() == ChatBean.Type.PRIVATE.getValue()) {
            if (!meIsTop) {
                for (int i = 0; i < privates.size(); i++) {
                    ChatBean cInfo = privates.get(i);
                    boolean isTop = ChatDao.getInstance().isTop(cInfo);
                    if (!isTop) {
                        privates.add(i, chatInfo);
                        break;
                    }
                }
                if (!privates.contains(chatInfo)) {
                    privates.add(chatInfo);
                }
            } else {
                privates.add(0, chatInfo);
            }

        } else if (chatInfo.getType() == ChatBean.Type.GROUP.getValue()) {
            if (!meIsTop) {
                for (int i = 0; i < groups.size(); i++) {
                    ChatBean cInfo = groups.get(i);
                    boolean isTop = ChatDao.getInstance().isTop(cInfo);
                    if (!isTop) {
                        groups.add(i, chatInfo);
                        break;
                    }
                }
                if (!groups.contains(chatInfo)) {
                    groups.add(chatInfo);
                }
            } else {
                groups.add(0, chatInfo);
            }
        }
    }

    /**
     * Splits one list into pinned and unpinned entries, keeping order within each part: [A, P, B]
     * with P pinned becomes [P, A, B]. The result is a new list assigned to the field, and no
     * refresh is posted. Types other than PRIVATE and GROUP leave both lists unchanged.
     */
    public synchronized void sort(ChatBean.Type type) {
        List<ChatBean> sortList = new ArrayList<>();
        List<ChatBean> topList = new ArrayList<>();
        List<ChatBean> normalList = new ArrayList<>();
        if (type == ChatBean.Type.PRIVATE) {
            for (int i = 0; i < privates.size(); i++) {
                ChatBean cInfo = privates.get(i);
                if (ChatDao.getInstance().isTop(cInfo)) {
                    topList.add(cInfo);
                } else {
                    normalList.add(cInfo);
                }
            }
        } else if (type == ChatBean.Type.GROUP) {
            for (int i = 0; i < groups.size(); i++) {
                ChatBean cInfo = groups.get(i);
                if (ChatDao.getInstance().isTop(cInfo)) {
                    topList.add(cInfo);
                } else {
                    normalList.add(cInfo);
                }
            }
        }
        sortList.addAll(topList);
        sortList.addAll(normalList);
        if (type == ChatBean.Type.PRIVATE) {
            privates = sortList;
        } else if (type == ChatBean.Type.GROUP) {
            groups = sortList;
        }
    }

    /**
     * Passes each outgoing message to RongIM unchanged.
     */
    @Override
    public Message onSend(Message message) {
        return message;
    }

    /**
     * 消息发送完成后
     */
    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // The work runs on a new thread and the method returns false at once. For any send result,
        // the matching entry is updated; without breaking, the last match in the list wins. If no
        // entry matches, one is created, placed with add2ListBySend and its name looked up. The
        // last sender becomes the own user id and the time comes from the device clock at this
        // callback.
        new Thread(() -> {
            String targetId = message.getTargetId();
            Conversation.ConversationType conversationType = message.getConversationType();
            boolean isFind = false;
            ChatBean chatInfo = null;
            if (conversationType == Conversation.ConversationType.PRIVATE) {
                for (int i = 0; i < privates.size(); i++) {
                    if (privates.get(i).getTargetId().equalsIgnoreCase(targetId)) {
                        chatInfo = privates.get(i);
                    }
                }
                // For private chats this branch runs on every send, refreshing the target's cached
                // info and starting a network fetch.
                if (!isFind) {
                    //刷新一下用户缓存.
                    findUserById(targetId);
                }
            } else if (conversationType == Conversation.ConversationType.GROUP) {
                for (int i = 0; i < groups.size(); i++) {
                    if (groups.get(i).getTargetId().equalsIgnoreCase(targetId)) {
                        chatInfo = groups.get(i);
                    }
                }
            }
            if (chatInfo == null) {
                //如果在列表中没有找到这个人,那么直接获取数据
                chatInfo = new ChatBean();
                chatInfo.setTargetId(targetId);
                chatInfo.setType(conversationType == Conversation.ConversationType.PRIVATE ? ChatBean.Type.PRIVATE.getValue() : ChatBean.Type.GROUP.getValue());
                add2ListBySend(chatInfo);
                getChatTargetNames();
            }
            chatInfo.setLastSendNick("" + UserManager.getInstance().getUserID());
            chatInfo.setLastSendTime(System.currentTimeMillis());
            MessageContent msgContent = message.getContent();
            if (msgContent instanceof TextMessage) {
                chatInfo.setLastMsg(((TextMessage) msgContent).getContent());
            } else if (msgContent instanceof LocationMessage) {
                chatInfo.setLastMsg("地里定位");
            } else if (msgContent instanceof ImageMessage) {
                chatInfo.setLastMsg("图片消息");
            } else if (msgContent instanceof VoiceMessage) {
                chatInfo.setLastMsg("语音消息");
            } else if (msgContent instanceof EmojiMessage) {
                chatInfo.setLastMsg("表情消息");
            } else {
                chatInfo.setLastMsg("");
            }

            // Tells list screens to reread the lists after the preview fields change.
            EventBus.getDefault().post(new ChatRefreshUIMsg());

        }).start();
        return false;
    }
}

package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for RongCloud's IM kit (an IM service: not rebuilt). There is no IM server: messages
 * and conversations are kept in memory in this process. Connecting succeeds with the token it is
 * given, and since no server can say whose token it is, the token stands for the signed-in user.
 * Each user has a conversation list: a private message lands in the sender's conversation and in
 * the receiver's (unread there), a group message in the group's history that every member who
 * opens the group reads. Results reach the callbacks on the main thread, as the real kit delivers them.
 */
public class RongIM {
    private static final String TAG = "RongIM";
    private static final RongIM INSTANCE = new RongIM();

    private static Context context;
    private static RongIMClient.ConnectionStatusListener connectionStatusListener;
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;

    private final Handler main = new Handler(Looper.getMainLooper());
    /** Each user's conversations, by owner, type and target. */
    private final Map<String, Record> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> groupHistories = new HashMap<>();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    /** Each user's blacklist: whose private messages do not reach them. */
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    private OnSendMessageListener sendMessageListener;
    private String currentUserId;
    private int nextMessageId = 1;
    private boolean newComingMessageIcon;
    private boolean unreadMessageIcon;

    private RongIM() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the kit, no server checks the token: any non-empty token succeeds and onError is
     * never called, while an empty one only gets onTokenIncorrect and leaves the current user as
     * it was.
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        INSTANCE.main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                synchronized (INSTANCE) {
                    INSTANCE.currentUserId = token;
                }
                if (connectionStatusListener != null) {
                    connectionStatusListener.onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        });
    }

    public void disconnect() {
        synchronized (this) {
            currentUserId = null;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (connectionStatusListener != null) {
                    connectionStatusListener.onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                }
            }
        });
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** Kept for the kit's sake: no message ever comes in from elsewhere. */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /**
     * The listener is only stored and no code here ever calls it, whereas the kit calls it on taps
     * in its conversation screens.
     */
    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /**
     * Both icon flags are only recorded; nothing here reads them, whereas the kit shows these
     * icons in its conversation view.
     */
    public void enableNewComingMessageIcon(boolean enable) {
        newComingMessageIcon = enable;
    }

    public void enableUnreadMessageIcon(boolean enable) {
        unreadMessageIcon = enable;
    }

    public synchronized void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    /** The cached card of a user, else the app's provider's answer (cached if the app asked so). */
    public UserInfo getUserInfo(String userId) {
        synchronized (this) {
            UserInfo cached = userInfoCache.get(userId);
            if (cached != null) {
                return cached;
            }
        }
        UserInfo info = userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
        if (info != null && cacheUserInfo) {
            refreshUserInfoCache(info);
        }
        return info;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /** Listed conversations that hold messages, the most recent first. */
    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        List<Conversation> list = new ArrayList<>();
        synchronized (this) {
            List<Record> records = new ArrayList<>(conversations.values());
            Collections.sort(records, new Comparator<Record>() {
                @Override
                public int compare(Record a, Record b) {
                    return Long.compare(b.latestTime(), a.latestTime());
                }
            });
            for (Record record : records) {
                if (record.owner.equals(currentUserId) && record.listed && !record.messages.isEmpty()) {
                    Message latest = record.messages.get(record.messages.size() - 1);
                    UserInfo sender = userInfoCache.get(latest.getSenderUserId());
                    list.add(Conversation.obtain(record.type, record.targetId, latest,
                            sender == null ? null : sender.getName(), record.unread));
                }
            }
        }
        deliver(callback, list);
    }

    /** Takes a conversation off the list; its messages stay. */
    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            Record record = record(currentUserId, type, targetId);
            removed = record.listed;
            record.listed = false;
        }
        deliver(callback, removed);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId,
                              RongIMClient.ResultCallback<Boolean> callback) {
        synchronized (this) {
            record(currentUserId, type, targetId).messages.clear();
        }
        deliver(callback, true);
    }

    /**
     * Messages older than oldestMessageId (-1: from the newest), newest first, at most count.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, RongIMClient.ResultCallback<List<Message>> callback) {
        List<Message> list = new ArrayList<>();
        synchronized (this) {
            Record record = record(currentUserId, type, targetId);
            // Reading history zeroes the unread count here, and even creates an unlisted record
            // for a conversation never seen; the real kit leaves clearing to
            // clearMessagesUnreadStatus.
            record.unread = 0;
            for (int i = record.messages.size() - 1; i >= 0 && list.size() < count; i--) {
                Message message = record.messages.get(i);
                if (oldestMessageId < 0 || message.getMessageId() < oldestMessageId) {
                    list.add(message);
                }
            }
        }
        deliver(callback, list);
    }

    /** Messages that came in since the signed-in user last read the conversation. */
    public void getUnreadCount(Conversation.ConversationType type, String targetId,
                               RongIMClient.ResultCallback<Integer> callback) {
        int unread;
        synchronized (this) {
            unread = record(currentUserId, type, targetId).unread;
        }
        deliver(callback, unread);
    }

    public void addToBlacklist(String userId, RongIMClient.OperationCallback callback) {
        synchronized (this) {
            blacklist(currentUserId).add(userId);
        }
        done(callback);
    }

    public void removeFromBlacklist(String userId, RongIMClient.OperationCallback callback) {
        synchronized (this) {
            blacklist(currentUserId).remove(userId);
        }
        done(callback);
    }

    /**
     * Sends as the signed-in user: the app's send listener may change or drop the message, then it
     * lands in the sender's conversation and the receiver's (a group's: every member's who opened
     * it; not a receiver's who blacklisted the sender) and the listener hears that it was sent.
     */
    public void sendMessage(Message message, final RongIMClient.ResultCallback<Message> callback) {
        final OnSendMessageListener listener = sendMessageListener;
        final Message sent = listener == null ? message : listener.onSend(message);
        if (sent == null) {
            return;
        }
        // Unlike the kit, a message refused by the receiver's blacklist still lands in the
        // sender's conversation as sent and still reaches callback.onSuccess; only the send
        // listener hears REJECTED_BY_BLACKLIST. Group membership is never checked, so any user can
        // post to any group id.
        final boolean rejected;
        synchronized (this) {
            Conversation.ConversationType type = sent.getConversationType();
            rejected = type != Conversation.ConversationType.GROUP && blacklist(sent.getTargetId()).contains(currentUserId);
            sent.setMessageId(nextMessageId++);
            sent.setSenderUserId(currentUserId);
            sent.setSentTime(System.currentTimeMillis());
            if (type == Conversation.ConversationType.GROUP) {
                record(currentUserId, type, sent.getTargetId());
                groupHistory(sent.getTargetId()).add(sent);
                for (Record record : conversations.values()) {
                    if (record.type == type && record.targetId.equals(sent.getTargetId())) {
                        record.land(sent, !record.owner.equals(currentUserId));
                    }
                }
            } else {
                record(currentUserId, type, sent.getTargetId()).land(sent, false);
                if (!rejected) {
                    Message copy = Message.obtain(currentUserId, type, sent.getContent());
                    copy.setMessageId(nextMessageId++);
                    copy.setSenderUserId(currentUserId);
                    copy.setSentTime(sent.getSentTime());
                    record(sent.getTargetId(), type, currentUserId).land(copy, true);
                }
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSent(sent, rejected ? SentMessageErrorCode.REJECTED_BY_BLACKLIST : null);
                }
                if (callback != null) {
                    callback.onSuccess(sent);
                }
            }
        });
    }

    /** Opens the conversation screen that the app registers for rong://{package}/conversation/private. */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetUserId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for " + uri);
        }
    }

    private <T> void deliver(final RongIMClient.ResultCallback<T> callback, final T result) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private void done(final RongIMClient.OperationCallback callback) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /** The owner's conversation with the target, made (unlisted; a group's with its history so far) when new. */
    private Record record(String owner, Conversation.ConversationType type, String targetId) {
        String key = owner + "|" + type.getName() + ":" + targetId;
        Record record = conversations.get(key);
        if (record == null) {
            record = new Record(owner, type, targetId);
            if (type == Conversation.ConversationType.GROUP) {
                record.messages.addAll(groupHistory(targetId));
            }
            conversations.put(key, record);
        }
        return record;
    }

    private Set<String> blacklist(String owner) {
        return blacklists.computeIfAbsent(owner, k -> new HashSet<>());
    }

    private List<Message> groupHistory(String groupId) {
        return groupHistories.computeIfAbsent(groupId, k -> new ArrayList<>());
    }

    private static class Record {
        final String owner;
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        boolean listed;
        int unread;

        Record(String owner, Conversation.ConversationType type, String targetId) {
            this.owner = String.valueOf(owner);
            this.type = type;
            this.targetId = targetId;
        }

        void land(Message message, boolean incoming) {
            messages.add(message);
            listed = true;
            if (incoming) {
                unread++;
            }
        }

        long latestTime() {
            return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getSentTime();
        }
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    /** Why a message was not sent; onSent gets null when it was. */
    public enum SentMessageErrorCode {
        REJECTED_BY_BLACKLIST
    }
}

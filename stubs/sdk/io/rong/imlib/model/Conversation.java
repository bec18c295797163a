package io.rong.imlib.model;

/** Stand-in for RongCloud's conversation summary: its target, latest message and unread count. */
public class Conversation {
    private ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private String senderUserName;
    private long sentTime;
    private MessageContent latestMessage;
    private int unreadMessageCount;

    /** Summary of a conversation; latest is null when its messages have been cleared. */
    public static Conversation obtain(ConversationType type, String targetId, Message latest,
                                      String senderUserName, int unreadMessageCount) {
        Conversation conversation = new Conversation();
        conversation.conversationType = type;
        conversation.targetId = targetId;
        if (latest != null) {
            conversation.senderUserId = latest.getSenderUserId();
            conversation.sentTime = latest.getSentTime();
            conversation.latestMessage = latest.getContent();
        }
        conversation.senderUserName = senderUserName;
        conversation.unreadMessageCount = unreadMessageCount;
        return conversation;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getSenderUserName() {
        return senderUserName;
    }

    public long getSentTime() {
        return sentTime;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /**
     * Only PRIVATE and GROUP exist in this stub, while RongCloud's enum also has other kinds, such
     * as CHATROOM and SYSTEM.
     */
    public enum ConversationType {
        PRIVATE("private"),
        GROUP("group");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}

package io.rong.imlib.TypingMessage;

/** Stand-in for RongCloud's typing status: who is typing, and what kind of message. */
public class TypingStatus {
    private final String userId;
    private final String typingContentType;
    private final long sentTime;

    public TypingStatus(String userId, String typingContentType, long sentTime) {
        this.userId = userId;
        this.typingContentType = typingContentType;
        this.sentTime = sentTime;
    }

    /**
     * Only this getter exists here; RongCloud's class also gives the user id and the sent time.
     */
    public String getTypingContentType() {
        return typingContentType;
    }
}

/*
 * Models one conversation as a greenDAO entity. Only the three constructor fields are columns; the
 * @Transient fields live on the object only. Any value set on them is lost when a conversation is
 * loaded again and must be filled in again.
 */
package com.zenreria.ui.activity.message.chat.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A conversation in the chat lists (private or group). Only targetId, type and status (do not
 * disturb) are stored, through ChatBeanDao; the rest describes the last message and the target
 * and is filled in memory by IMManager.
 */
@Entity
public class ChatBean {

    /**
     * Read together with type, which tells whether this ID is a private or a group target.
     */
    private String targetId;
    /**
     * {@link Type#getValue()} of the conversation kind.
     */
    private int type;
    /**
     * True when the conversation is muted.
     */
    private boolean status;

    /**
     * On every bean built from a database row, the transient fields start as null or zero until
     * they are filled.
     */
    @Transient
    private String targetName;
    @Transient
    private String avatar;
    @Transient
    private String lastMsg;
    @Transient
    private String lastSendNick;
    @Transient
    private long lastSendTime;

    public ChatBean(String targetId, int type, boolean status) {
        this.targetId = targetId;
        this.type = type;
        this.status = status;
    }

    public ChatBean() {
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getLastSendNick() {
        return lastSendNick;
    }

    public void setLastSendNick(String lastSendNick) {
        this.lastSendNick = lastSendNick;
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    /**
     * Conversation kind, stored as its value.
     */
    public enum Type {
        /**
         * The stored values are 1 and 2, so a type of 0 left by the no-argument constructor
         * matches no Type.
         */
        PRIVATE(1), GROUP(2);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

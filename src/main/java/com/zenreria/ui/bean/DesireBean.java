/*
 * Holds one wish with its author's id, nick and avatar, its text, and its praise state. Only
 * praiseCount and praised have setters, so a praise toggle can update a loaded item in place.
 */
package com.zenreria.ui.bean;

/**
 * A wish on the wish square.
 */
public class DesireBean {

    private long wishId;
    private long uid;
    private String nick;
    private String avatar;
    private String content;
    private int praiseCount;
    private boolean praised;

    public long getWishId() {
        return wishId;
    }

    public long getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    /**
     * The count is separate from praised, so a caller must update both itself. For example, 4 with
     * praised false becomes 5 with praised true after a praise.
     */
    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }
}

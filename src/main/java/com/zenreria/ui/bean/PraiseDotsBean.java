/*
 * Holds one praising user's avatar, id, nickname, time and fan count behind plain getters and
 * setters, and implements Serializable so instances can go through Java serialization.
 */
package com.zenreria.ui.bean;

public class PraiseDotsBean implements java.io.Serializable {

    private String praiseAvatar;
    /**
     * A long that is 0 when unset.
     */
    private long praiseUid;
    private String praiseNickName;
    private long createdTs;
    /**
     * An int, so it holds counts up to Integer.MAX_VALUE; 0 when unset.
     */
    private int praiseUserFansCount;

    public String getPraiseAvatar() {
        return praiseAvatar;
    }

    public void setPraiseAvatar(String praiseAvatar) {
        this.praiseAvatar = praiseAvatar;
    }

    public long getPraiseUid() {
        return praiseUid;
    }

    public void setPraiseUid(long praiseUid) {
        this.praiseUid = praiseUid;
    }

    public String getPraiseNickName() {
        return praiseNickName;
    }

    public void setPraiseNickName(String praiseNickName) {
        this.praiseNickName = praiseNickName;
    }

    /**
     * Returns the raw long with no unit conversion.
     */
    public long getCreatedTs() {
        return createdTs;
    }

    public void setCreatedTs(long createdTs) {
        this.createdTs = createdTs;
    }

    public int getPraiseUserFansCount() {
        return praiseUserFansCount;
    }

    public void setPraiseUserFansCount(int praiseUserFansCount) {
        this.praiseUserFansCount = praiseUserFansCount;
    }
}

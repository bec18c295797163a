/*
 * Holds one wish as plain fields (an id, its text, a status code, a praise count and a praised
 * flag), each with a getter and setter that store the value as given, without checks.
 */
package com.zenreria.ui.bean;

import java.io.Serializable;

/**
 * A wish of a user. status: 0 open, 1 in progress, 2 done. Serializable for WishListOperateActivity.
 */
public class WishBean implements Serializable {

    private long wishId;
    private String wishContent;
    private int status;
    /**
     * Nothing here ties praiseCount to praised, so callers must update both together when a praise
     * is added or taken back.
     */
    private long praiseCount;
    private boolean praised;

    public long getWishId() {
        return wishId;
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    public String getWishContent() {
        return wishContent;
    }

    public void setWishContent(String wishContent) {
        this.wishContent = wishContent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(long praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }
}

package com.zenreria.ui.bean;

/**
 * A user I follow, offered as a private letter target.
 */
public class FollowBean {

    private long uid;
    private String nickName;
    private String avatar;
    private int userType;
    private int vipStatus;

    public long getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUserType() {
        return userType;
    }

    public int getVipStatus() {
        return vipStatus;
    }
}

/*
 * Base type that the notice beans extend, so every row showing a user reads the same getters. A
 * field renamed here changes the name each subclass inherits and what is mapped into it.
 */
package com.zenreria.ui.bean;

/**
 * The user a list row names: id, nick name, avatar, user type and VIP state. The notice beans
 * (comment, praise, urge) and FollowBean carry these fields under the same names.
 */
public class BriefUserBean {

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

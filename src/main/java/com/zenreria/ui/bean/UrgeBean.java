package com.zenreria.ui.bean;

/**
 * Someone urged me to update a serial (urge notices).
 */
public class UrgeBean {

    private long uid;
    private String nickName;
    private String avatar;
    private long planId;
    private String goal;
    private String cover;
    private long urgentTs;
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

    public long getPlanId() {
        return planId;
    }

    public String getGoal() {
        return goal;
    }

    public String getCover() {
        return cover;
    }

    public long getUrgentTs() {
        return urgentTs;
    }

    public int getUserType() {
        return userType;
    }

    public int getVipStatus() {
        return vipStatus;
    }
}

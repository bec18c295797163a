/*
 * Holds one urge row: who urged (uid, nick name, avatar), the reward amount as a double, and the
 * urge time. It repeats the user fields itself instead of extending BriefUserBean.
 */
package com.zenreria.ui.bean;

/**
 * One urge (with an optional reward) on a serial, in UrgeMeActivity.
 */
public class UrgeInfo {

    private long uid;
    private String nickName;
    private String avatar;
    private double money;
    private long urgentTs;

    public long getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public double getMoney() {
        return money;
    }

    public long getUrgentTs() {
        return urgentTs;
    }
}

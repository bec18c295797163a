/*
 * Carries the fields of every push type in one flat class. Each type fills only the fields it
 * needs, so unused numeric fields stay zero and unused strings stay null. A handler should read
 * only the fields its type defines, because a zero id here can mean the field was simply absent.
 */
package com.zenreria.ui.bean;

/**
 * Payload of a push message. type is one of praise, wish_praise, comment, witness, recommend,
 * urgent, invited, follow, shi_jian_zhou, plan_urge.
 */
public class PushBean {

    private String type;
    private String nick;
    private String goal;
    private String msg;
    private long groupId;
    private long msgId;
    private long planId;
    private long planUid;
    private int seriesDay;
    private int intervalDay;
    private int urgeTs;

    public String getType() {
        return type;
    }

    public String getNick() {
        return nick;
    }

    public String getGoal() {
        return goal;
    }

    public String getMsg() {
        return msg;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getPlanId() {
        return planId;
    }

    public long getPlanUid() {
        return planUid;
    }

    public int getSeriesDay() {
        return seriesDay;
    }

    public int getIntervalDay() {
        return intervalDay;
    }

    public int getUrgeTs() {
        return urgeTs;
    }
}

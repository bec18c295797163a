/*
 * Carries one serial's update reminder: the plan and user it belongs to, the weekdays and packed
 * time of day, and the creation and update timestamps. getHours and getMinute split the packed
 * time back into its parts. isShowed is a public flag written directly, outside the getter and
 * setter pairs.
 */
package com.zenreria.ui.bean;

import java.io.Serializable;

/**
 * A reminder to update a serial: on the weekdays in cycle ("1,3,5", 1 to 7) at urgeTs (HHmm as
 * an int, e.g. 930 for 09:30). Kept in t_alarm and passed to SetAlarmAct in an Intent.
 */
public class AlarmBean implements Serializable {

    private long planId;
    private long uid;
    private int urgeTs;
    private String cycle;
    private long createdTs;
    private long updatedTs;
    /**
     * Set by AlarmService once today's reminder has been shown.
     */
    public boolean isShowed;

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUrgeTs() {
        return urgeTs;
    }

    public void setUrgeTs(int urgeTs) {
        this.urgeTs = urgeTs;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public long getCreatedTs() {
        return createdTs;
    }

    public void setCreatedTs(long createdTs) {
        this.createdTs = createdTs;
    }

    public void setUpdatedTs(long updatedTs) {
        this.updatedTs = updatedTs;
    }

    /**
     * Integer division drops the last two digits, so 930 / 100 gives 9 and 1745 / 100 gives 17.
     */
    public int getHours() {
        return urgeTs / 100;
    }

    /**
     * The remainder keeps the last two digits, so 930 % 100 gives 30 and 1745 % 100 gives 45; a
     * value of 0 yields hour 0 and minute 0.
     */
    public int getMinute() {
        return urgeTs % 100;
    }
}

/*
 * Adds the urged serial's id, title, cover and the urge time (urgentTs) to the urging user's
 * brief; all of them are read-only through getters.
 */
package com.zenreria.ui.bean;

/**
 * Someone urged me to update a serial (urge notices).
 */
public class UrgeBean extends BriefUserBean {

    private long planId;
    private String goal;
    private String cover;
    private long urgentTs;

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
}

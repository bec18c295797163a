/*
 * Holds the plan and owner ids of a star serial, its own cover field starPlanCover, and its stage
 * count, with no setters.
 */
package com.zenreria.ui.bean;

/**
 * A serial about a star.
 */
public class StarPlanBean {

    private long planId;
    private long uid;
    private String starPlanCover;
    private int stageCount;

    public long getPlanId() {
        return planId;
    }

    public long getUid() {
        return uid;
    }

    public String getStarPlanCover() {
        return starPlanCover;
    }

    public int getStageCount() {
        return stageCount;
    }
}

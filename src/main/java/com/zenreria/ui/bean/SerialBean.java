/*
 * Describes one serial for list screens: its ids, title (goal), description, cover, author avatar
 * and name, category and privacy, and counts for stages, witnesses and hotness. Most fields are
 * read-only. Only planId, goal, cover and avatar have setters, so a caller can build or adjust one
 * locally. The author name is split across nickName and nick, so a row must read whichever one its
 * source fills.
 */
package com.zenreria.ui.bean;

import java.io.Serializable;

/**
 * A serial (plan) in lists: profile, search, finished serials, recommendations. Serializable because
 * the serial picker returns it in an Intent.
 */
public class SerialBean implements Serializable {

    private long planId;
    private long uid;
    private String goal;
    private String description;
    private String cover;
    private String avatar;
    private String nickName;
    /**
     * The search endpoint names the author nick, the others nickName.
     */
    private String nick;
    private int category;
    /**
     * 0 public, 1 partly public, 2 private.
     */
    private int privacy;
    private long createdTs;
    /**
     * The time of the newest stage, as opposed to createdTs, which is when the serial itself was
     * created.
     */
    private long stageLastUpdatedTs;
    private long hot;
    private int stageCount;
    private int witnessCount;
    private boolean selection;
    /**
     * The getter is named isIsRecommend because the field name itself already starts with is.
     */
    private boolean isRecommend;

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public long getUid() {
        return uid;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNick() {
        return nick;
    }

    public int getCategory() {
        return category;
    }

    public int getPrivacy() {
        return privacy;
    }

    public long getCreatedTs() {
        return createdTs;
    }

    public long getStageLastUpdatedTs() {
        return stageLastUpdatedTs;
    }

    public long getHot() {
        return hot;
    }

    public int getStageCount() {
        return stageCount;
    }

    public int getWitnessCount() {
        return witnessCount;
    }

    public boolean isSelection() {
        return selection;
    }

    public boolean isIsRecommend() {
        return isRecommend;
    }
}

/*
 * Holds one plan entry's display data: author, goal, cover, counters, flags and privacy setting.
 * It implements Serializable, so instances can travel through Java serialization, for example as
 * Intent extras. Each private field has a getter and setter that store values as given. The one
 * exception is setWitnessCount, which turns negatives into zero.
 */
package com.zenreria.ui.bean;

import java.io.Serializable;

public class BaseTimeAxisBean implements Serializable {
    /**
     * category is public and has no accessors, unlike the other fields, so callers read and write
     * it directly.
     */
    public int category;
    /**
     * readCount is kept as a String, unlike the int counters below.
     */
    private String readCount;
    private int totalDay;
    private long planId;
    private long uid;
    private String avatar;
    private boolean canUrgent;
    private String cover;
    private boolean finish;
    private String goal;
    private int hot;
    private String nickName;
    private String planDescription;
    private int privacy;
    private int serializeDay;
    private String tag;
    private int urgentCount;
    private int witnessCount;
    /**
     * witnessed is a flag separate from witnessCount; setting one does not change the other.
     */
    private boolean witnessed;


    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * canUrgent and urgentCount are independent; neither setter checks the other.
     */
    public boolean isCanUrgent() {
        return canUrgent;
    }

    public void setCanUrgent(boolean canUrgent) {
        this.canUrgent = canUrgent;
    }


    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPlanDescription() {
        return planDescription;
    }

    public void setPlanDescription(String planDescription) {
        this.planDescription = planDescription;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }


    public int getSerializeDay() {
        return serializeDay;
    }

    public void setSerializeDay(int serializeDay) {
        this.serializeDay = serializeDay;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public int getUrgentCount() {
        return urgentCount;
    }

    public void setUrgentCount(int urgentCount) {
        this.urgentCount = urgentCount;
    }


    public int getWitnessCount() {
        return witnessCount;
    }

    public void setWitnessCount(int witnessCount) {
        // Negative input becomes 0: setWitnessCount(-2) stores 0 and setWitnessCount(5) stores 5.
        // A value set through this setter is never negative.
        if (witnessCount < 0) {
            witnessCount = 0;
        }
        this.witnessCount = witnessCount;
    }

    public boolean isWitnessed() {
        return witnessed;
    }

    public void setWitnessed(boolean witnessed) {
        this.witnessed = witnessed;
    }
}

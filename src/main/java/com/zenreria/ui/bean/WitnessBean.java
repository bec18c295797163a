/*
 * Holds one witness record: who witnessed, the plan involved and two timestamps, with every field
 * behind a getter/setter pair. Accessors only read or write their own field, so calls have no
 * required order and unset fields keep Java defaults. descr and description are separate fields
 * with separate accessors; setting one never changes the other.
 */
package com.zenreria.ui.bean;

public class WitnessBean {

    /**
     * A long here, whereas RecommendBean keeps witnessCount as an int.
     */
    private long witnessCount;
    /**
     * witnessedTs and createdTs are set independently; no method derives one from the other.
     */
    private long witnessedTs;
    private long witnessUid;
    private String avatar;
    private String nickName;
    /**
     * Typed Object, so getRemarkName returns whatever was stored; it is null until set and must be
     * type-checked before casting.
     */
    private Object remarkName;
    private String authorNick;
    private long planId;
    /**
     * planUid and uid are separate fields, each with its own setter; setting one leaves the other
     * unchanged.
     */
    private long planUid;
    private long uid;
    private String goal;
    private long createdTs;
    private String descr;
    private String cover;
    private String description;


    /**
     * userType and vipStatus are plain ints with no range check, and both read 0 until set.
     */
    private int userType;
    private int vipStatus;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getWitnessCount() {
        return witnessCount;
    }

    public void setWitnessCount(long witnessCount) {
        this.witnessCount = witnessCount;
    }

    public String getAuthorNick() {
        return authorNick;
    }

    public void setAuthorNick(String authorNick) {
        this.authorNick = authorNick;
    }

    public long getPlanUid() {
        return planUid;
    }

    public void setPlanUid(long planUid) {
        this.planUid = planUid;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public long getCreatedTs() {
        return createdTs;
    }

    public void setCreatedTs(long createdTs) {
        this.createdTs = createdTs;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Object getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(Object remarkName) {
        this.remarkName = remarkName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getWitnessUid() {
        return witnessUid;
    }

    public void setWitnessUid(long witnessUid) {
        this.witnessUid = witnessUid;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public long getWitnessedTs() {
        return witnessedTs;
    }

    public void setWitnessedTs(long witnessedTs) {
        this.witnessedTs = witnessedTs;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

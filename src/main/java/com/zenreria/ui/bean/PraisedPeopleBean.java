/*
 * Holds one person entry with fields for several shapes of data: witness fields, a plain user
 * identity and praise fields, all reached through getter and setter pairs. The bean carries more
 * than one name field, such as nickName, nick and praiseNickName, and nothing here copies one into
 * another, so a caller must read the field its source filled. Unset fields come back as 0 or null.
 */
package com.zenreria.ui.bean;

public class PraisedPeopleBean {

    /**
     * vipStatus and userType are ints with no values defined here.
     */
    private int vipStatus;
    private int userType;
    /**
     * witnessedTs and createdTs are separate timestamps; each is 0 until set.
     */
    private long witnessedTs;
    /**
     * witnessUid, uid and praiseUid are three separate ids that can differ.
     */
    private long witnessUid;

    private String nickName;
    private String avatar;
    private long uid;
    /**
     * Stored apart from nickName; setting one leaves the other unchanged.
     */
    private String nick;
    /**
     * praiseAvatar is separate from avatar, just as praiseNickName is separate from nickName.
     */
    private String praiseAvatar;
    private long praiseUid;
    private String praiseNickName;
    private long createdTs;
    /**
     * Same name and int type as the field in GroupStageInfo.UserPraiseDtosBean, but the two
     * classes do not share code.
     */
    private int groupMemberType;

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getWitnessedTs() {
        return witnessedTs;
    }

    public void setWitnessedTs(long witnessedTs) {
        this.witnessedTs = witnessedTs;
    }

    public long getWitnessUid() {
        return witnessUid;
    }

    public void setWitnessUid(long witnessUid) {
        this.witnessUid = witnessUid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPraiseAvatar() {
        return praiseAvatar;
    }

    public void setPraiseAvatar(String praiseAvatar) {
        this.praiseAvatar = praiseAvatar;
    }

    public long getPraiseUid() {
        return praiseUid;
    }

    public void setPraiseUid(long praiseUid) {
        this.praiseUid = praiseUid;
    }

    public String getPraiseNickName() {
        return praiseNickName;
    }

    public void setPraiseNickName(String praiseNickName) {
        this.praiseNickName = praiseNickName;
    }

    public long getCreatedTs() {
        return createdTs;
    }

    public void setCreatedTs(long createdTs) {
        this.createdTs = createdTs;
    }

    public int getGroupMemberType() {
        return groupMemberType;
    }

    public void setGroupMemberType(int groupMemberType) {
        this.groupMemberType = groupMemberType;
    }
}

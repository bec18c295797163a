/*
 * Holds one user's identity, profile text and images, counts, relation to the viewer, and status
 * levels. Most fields have getter and setter pairs, so the same object can be filled from a
 * response or built and stored locally. Login credentials travel in the same object, and openId is
 * a public field written directly. Two cover fields, two type fields and two relation fields exist
 * side by side, and each reader must use the one its source fills.
 */
package com.zenreria.ui.bean;

/**
 * A user as the server sends it (login, profile, search, relation lists). The logged-in user is
 * also kept in t_users through UserDao; openId is set by the third-party login.
 */
public class UserBean {

    private long uid;
    private String uidSid;
    /**
     * Account and MD5 password of a phone login; the server does not send them.
     */
    private String login_user;
    /**
     * Stored exactly as passed to setLogin_pass; this class does no hashing of its own.
     */
    private String login_pass;
    private String nickName;
    private String avatar;
    /**
     * homeCover and homePageCover are independent fields, each with its own setter, and nothing
     * here keeps them in step.
     */
    private String homeCover;
    private String homePageCover;
    private String sign;
    private String tag;
    /**
     * type and userType are separate fields. Only userType has no setter, so it keeps whatever
     * value it was filled with.
     */
    private int type;
    /**
     * These counts are long and can be set, so a follow or unfollow can adjust them in place; for
     * example, fansCount goes from 10 to 11 after a new follower.
     */
    private long fansCount;
    private long followCount;
    private long myWitnessCount;
    /**
     * Relation of the viewer to this user on the profile: 0 and 2 mean followed.
     */
    private int careType;
    /**
     * Relation in user lists: -1 none, 0 followed, 1 follows me, 2 mutual.
     */
    private int relationType;
    /**
     * Has the same name and type as on BriefUserBean and StageBean, though this class does not
     * extend BriefUserBean.
     */
    private int vipStatus;
    private int userType;
    private int internLevel;
    /**
     * Public and without accessors, so it is read and written as a plain field, and it stays null
     * until assigned.
     */
    public String openId;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUidSid() {
        return uidSid;
    }

    public void setUidSid(String uidSid) {
        this.uidSid = uidSid;
    }

    public String getLogin_user() {
        return login_user;
    }

    public void setLogin_user(String login_user) {
        this.login_user = login_user;
    }

    public String getLogin_pass() {
        return login_pass;
    }

    public void setLogin_pass(String login_pass) {
        this.login_pass = login_pass;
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

    public String getHomeCover() {
        return homeCover;
    }

    public void setHomeCover(String homeCover) {
        this.homeCover = homeCover;
    }

    public String getHomePageCover() {
        return homePageCover;
    }

    public void setHomePageCover(String homePageCover) {
        this.homePageCover = homePageCover;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFansCount() {
        return fansCount;
    }

    public void setFansCount(long fansCount) {
        this.fansCount = fansCount;
    }

    public long getFollowCount() {
        return followCount;
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    public long getMyWitnessCount() {
        return myWitnessCount;
    }

    public void setMyWitnessCount(long myWitnessCount) {
        this.myWitnessCount = myWitnessCount;
    }

    public int getCareType() {
        return careType;
    }

    public void setCareType(int careType) {
        this.careType = careType;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public int getUserType() {
        return userType;
    }

    public int getInternLevel() {
        return internLevel;
    }

    public void setInternLevel(int internLevel) {
        this.internLevel = internLevel;
    }
}

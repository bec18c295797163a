/*
 * Holds one notice as private fields behind getter and setter pairs, covering plan, stage, wish,
 * long article, group and message ids together with display text and several flags. Every setter
 * stores its argument unchanged and every getter returns the stored value, so the bean does not
 * check which fields fit which msgType. The ids are int while uid is long, so callers converting
 * from long ids must keep values within int range.
 */
package com.zenreria.ui.bean;

public class NoticeBean {

    private String avatar;
    private int longArticleId;
    private long createdTs;
    private String goal;
    private int planId;
    private String cover;
    private String nickName;
    private String html;
    /**
     * Typed as Object, so callers must check the runtime type before treating it as text.
     */
    private Object title;
    private String firstImg;
    /**
     * praise, recommend and wishPraise are independent flags, each read through its own is-getter
     * and false when unset.
     */
    private boolean praise;
    private boolean recommend;
    private long uid;
    private int wishId;
    private int stageId;
    private boolean wishPraise;
    private String groupName;
    /**
     * groupMsg, groupName and groupId are not tied together; each stays false, null or 0 unless
     * its own setter is called.
     */
    private boolean groupMsg;
    private int msgType;
    private int msgId;
    private int groupId;
    /**
     * Defaults to 0 when never set; no values are defined or checked here.
     */
    private int msgStatus;


    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    /**
     * uid is a long, unlike the int ids below it.
     */
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getWishId() {
        return wishId;
    }

    public void setWishId(int wishId) {
        this.wishId = wishId;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    /**
     * Returns 0 when setLongArticleId was never called.
     */
    public int getLongArticleId() {
        return longArticleId;
    }

    public void setLongArticleId(int longArticleId) {
        this.longArticleId = longArticleId;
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

    public long getCreatedTs() {
        return createdTs;
    }

    public void setCreatedTs(long createdTs) {
        this.createdTs = createdTs;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFirstImg() {
        return firstImg;
    }

    public void setFirstImg(String firstImg) {
        this.firstImg = firstImg;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    /**
     * Returns the raw Object, which is null when the title was never set.
     */
    public Object getTitle() {
        return title;
    }

    public void setTitle(Object title) {
        this.title = title;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean isWishPraise() {
        return wishPraise;
    }

    public void setWishPraise(boolean wishPraise) {
        this.wishPraise = wishPraise;
    }

    public boolean isGroupMsg() {
        return groupMsg;
    }

    public void setGroupMsg(boolean groupMsg) {
        this.groupMsg = groupMsg;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * Accepts any int; no range or known-type check is made.
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    /**
     * Returns 0 when setGroupId was never called, which callers cannot tell apart from a stored 0.
     */
    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}

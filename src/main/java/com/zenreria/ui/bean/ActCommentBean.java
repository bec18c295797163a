/*
 * Carries one comment on a plan stage: who wrote it, whom it replies to, its text and time,
 * display details, and whether it can be deleted. Each of the twenty private fields has a plain
 * getter and setter, with isCanDel for the boolean. They store and return values without checks,
 * so null strings and zero ids pass through unchanged.
 */
package com.zenreria.ui.bean;

public class ActCommentBean {

    private String avatar;

    /**
     * Id of this comment itself, distinct from commentParentId, which has its own accessor pair.
     */
    private long commentId;
    //过程Id
    private long planId;
    //过程环节id
    private long stageId;
    //本条评论的作者id
    private long commentAuthorUid;
    //本条评论的作者昵称
    private String commentAuthorNick;
    //本条评论父成员id(当被回复成员没有备注)
    private long commentParentUid;
    //本条评论找成员备注
    private String commentParentRemarkName;
    //本条评论父昵称(当被回复成员没有昵称)
    private String commentParentNick;
    //本条评论的内容
    private String comment;
    //过程的作者id
    private long planUid;
    /**
     * createdTsStr and createdTs are set independently; neither is computed from the other here.
     */
    private String createdTsStr;
    //是否可以删除(true可以删除, false 不可以)
    private boolean canDel;
    private long createdTs;
    /**
     * userType and vipStatus are plain ints; this class attaches no meaning to their values.
     */
    private int userType;
    private int vipStatus;
    /**
     * Author remark name, the counterpart of commentParentRemarkName on the replied-to side.
     */
    private String commentAuthorRemarkName;
    /**
     * groupId defaults to 0 and groupName to null when never set.
     */
    private long groupId;
    private String groupName;
    /**
     * commentParentId and commentParentUid are distinct fields with separate setters, so setting
     * one leaves the other at its old value.
     */
    private long commentParentId;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCommentParentUid() {
        return commentParentUid;
    }

    public void setCommentParentUid(long commentParentUid) {
        this.commentParentUid = commentParentUid;
    }

    public long getCommentParentId() {
        return commentParentId;
    }

    public void setCommentParentId(long commentParentId) {
        this.commentParentId = commentParentId;
    }

    public long getCommentAuthorUid() {
        return commentAuthorUid;
    }

    public void setCommentAuthorUid(long commentAuthorUid) {
        this.commentAuthorUid = commentAuthorUid;
    }

    public String getCommentAuthorNick() {
        return commentAuthorNick;
    }

    public void setCommentAuthorNick(String commentAuthorNick) {
        this.commentAuthorNick = commentAuthorNick;
    }

    public String getCommentParentNick() {
        return commentParentNick;
    }

    public void setCommentParentNick(String commentParentNick) {
        this.commentParentNick = commentParentNick;
    }

    public long getCreatedTs() {
        return createdTs;
    }

    public void setCreatedTs(long createdTs) {
        this.createdTs = createdTs;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public long getStageId() {
        return stageId;
    }

    public void setStageId(long stageId) {
        this.stageId = stageId;
    }

    public long getPlanUid() {
        return planUid;
    }

    public void setPlanUid(long planUid) {
        this.planUid = planUid;
    }

    /**
     * Named isCanDel rather than getCanDel, following the JavaBean form for boolean properties.
     */
    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public String getCreatedTsStr() {
        return createdTsStr;
    }

    public void setCreatedTsStr(String createdTsStr) {
        this.createdTsStr = createdTsStr;
    }

    public String getCommentAuthorRemarkName() {
        return commentAuthorRemarkName;
    }

    public void setCommentAuthorRemarkName(String commentAuthorRemarkName) {
        this.commentAuthorRemarkName = commentAuthorRemarkName;
    }

    public String getCommentParentRemarkName() {
        return commentParentRemarkName;
    }

    public void setCommentParentRemarkName(String commentParentRemarkName) {
        this.commentParentRemarkName = commentParentRemarkName;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}

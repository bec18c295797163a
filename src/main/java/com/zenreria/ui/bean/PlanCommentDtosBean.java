/*
 * Holds one comment on a plan or stage, with its author, its parent comment and that comment's
 * author, and the group it belongs to. It implements Serializable, and its fields are longs,
 * Strings and one boolean, so the whole bean can go through Java serialization. Access is through
 * getter and setter pairs that store and return values unchanged.
 */
package com.zenreria.ui.bean;

public class PlanCommentDtosBean implements java.io.Serializable {

    private long commentId;
    private long planId;
    private long stageId;
    private long groupId;
    /**
     * commentParentId, commentParentUid and commentParentNick describe the parent comment; they
     * stay 0 or null when unset.
     */
    private long commentParentId;
    private long commentAuthorUid;
    private String commentAuthorNick;
    private long commentParentUid;
    private String commentParentNick;
    private String comment;
    /**
     * createdTs and createdTsStr are separate fields; setting one does not update the other.
     */
    private long createdTs;
    private String createdTsStr;
    /**
     * Defaults to false when never set.
     */
    private boolean canDel;
    private String groupName;
    private String avatar;
    /**
     * A long that is 0 when unset, like every id in this bean.
     */
    private long planUid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isCanDel() {
        return canDel;
    }

    /**
     * Stores the flag as given; nothing here checks the author against the current user.
     */
    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentAuthorNick() {
        return commentAuthorNick;
    }

    public void setCommentAuthorNick(String commentAuthorNick) {
        this.commentAuthorNick = commentAuthorNick;
    }

    public long getCommentAuthorUid() {
        return commentAuthorUid;
    }

    public void setCommentAuthorUid(long commentAuthorUid) {
        this.commentAuthorUid = commentAuthorUid;
    }

    public long getCommentId() {
        return commentId;
    }

    /**
     * No check for uniqueness or for a positive value is made.
     */
    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getCommentParentId() {
        return commentParentId;
    }

    /**
     * Leaving this at 0 is the only way the bean itself marks that no parent was set.
     */
    public void setCommentParentId(long commentParentId) {
        this.commentParentId = commentParentId;
    }

    public String getCommentParentNick() {
        return commentParentNick;
    }

    public void setCommentParentNick(String commentParentNick) {
        this.commentParentNick = commentParentNick;
    }

    public long getCommentParentUid() {
        return commentParentUid;
    }

    public void setCommentParentUid(long commentParentUid) {
        this.commentParentUid = commentParentUid;
    }

    public long getCreatedTs() {
        return createdTs;
    }

    public void setCreatedTs(long createdTs) {
        this.createdTs = createdTs;
    }

    public String getCreatedTsStr() {
        return createdTsStr;
    }

    /**
     * Stored as given, even when it does not match createdTs.
     */
    public void setCreatedTsStr(String createdTsStr) {
        this.createdTsStr = createdTsStr;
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

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public long getPlanUid() {
        return planUid;
    }

    /**
     * Independent of commentAuthorUid; the two may hold the same or different values.
     */
    public void setPlanUid(long planUid) {
        this.planUid = planUid;
    }

    public long getStageId() {
        return stageId;
    }

    /**
     * stageId, planId and groupId can all be set at once; nothing here requires only one of them.
     */
    public void setStageId(long stageId) {
        this.stageId = stageId;
    }
}

package com.zenreria.ui.bean;

/**
 * A comment on one of my stages (comment notices).
 */
public class CommentBean {

    private long commentId;
    private long uid;
    private String nickName;
    private String avatar;
    private String commentContent;
    private long commentedTs;
    private long planId;
    private long planUid;
    private long stageId;
    private int type;
    private String img;
    /**
     * Serial cover, shown when the stage has no image.
     */
    private String cover;
    private int userType;
    private int vipStatus;

    public long getCommentId() {
        return commentId;
    }

    public long getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public long getCommentedTs() {
        return commentedTs;
    }

    public long getPlanId() {
        return planId;
    }

    public long getPlanUid() {
        return planUid;
    }

    public long getStageId() {
        return stageId;
    }

    public int getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getCover() {
        return cover;
    }

    public int getUserType() {
        return userType;
    }

    public int getVipStatus() {
        return vipStatus;
    }
}

package com.zenreria.ui.bean;

/**
 * A comment on one of my stages (comment notices).
 */
public class CommentBean extends BriefUserBean {

    private long commentId;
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

    public long getCommentId() {
        return commentId;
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
}

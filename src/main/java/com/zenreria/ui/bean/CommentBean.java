/*
 * Adds the comment's id, text and time and a planUid to the commenter and stage fields inherited
 * from StageNoticeBean; all of them are read-only through getters.
 */
package com.zenreria.ui.bean;

/**
 * A comment on one of my stages (comment notices).
 */
public class CommentBean extends StageNoticeBean {

    private long commentId;
    private String commentContent;
    private long commentedTs;
    private long planUid;

    public long getCommentId() {
        return commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public long getCommentedTs() {
        return commentedTs;
    }

    public long getPlanUid() {
        return planUid;
    }
}

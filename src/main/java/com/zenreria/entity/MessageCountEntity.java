/*
 * Holds five counts of new items, namely fans, praises, comments, witness and notices, with a
 * getter and setter for each. They are boxed Integers, so a count never set stays null, and
 * unboxing it into an int throws NullPointerException.
 */
package com.zenreria.entity;

public class MessageCountEntity {
    private Integer newFansCount;
    private Integer newPraiseCount;
    private Integer newCommentCount;
    private Integer newWitnessCount;
    private Integer newNoticeCount;
    public Integer getNewNoticeCount() {
        return newNoticeCount;
    }

    public void setNewNoticeCount(Integer newNoticeCount) {
        this.newNoticeCount = newNoticeCount;
    }

    public Integer getNewWitnessCount() {
        return newWitnessCount;
    }

    public void setNewWitnessCount(Integer newWitnessCount) {
        this.newWitnessCount = newWitnessCount;
    }

    public Integer getNewCommentCount() {
        return newCommentCount;
    }

    public void setNewCommentCount(Integer newCommentCount) {
        this.newCommentCount = newCommentCount;
    }

    public Integer getNewPraiseCount() {
        return newPraiseCount;
    }

    public void setNewPraiseCount(Integer newPraiseCount) {
        this.newPraiseCount = newPraiseCount;
    }

    public Integer getNewFansCount() {
        return newFansCount;
    }

    public void setNewFansCount(Integer newFansCount) {
        this.newFansCount = newFansCount;
    }
}

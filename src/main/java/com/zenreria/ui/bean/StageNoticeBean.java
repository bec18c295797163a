/*
 * Extends the user brief with the serial id, stage id, stage type and image of the stage a notice
 * points to, plus the serial cover. CommentBean and the stage praise bean build on it.
 */
package com.zenreria.ui.bean;

/**
 * A notice about one of my stages (a comment or a praise on it): who, and the stage it names.
 */
public class StageNoticeBean extends BriefUserBean {

    private long planId;
    private long stageId;
    private int type;
    private String img;
    /**
     * Serial cover, shown when the stage has no image.
     */
    private String cover;

    public long getPlanId() {
        return planId;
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

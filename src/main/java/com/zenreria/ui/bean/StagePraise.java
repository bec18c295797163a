/*
 * Wraps a praise notice in two nullable parts, and the non-null part tells whether a stage or a
 * wish was praised.
 */
package com.zenreria.ui.bean;

/**
 * A praise notice: either a stage or a wish was praised.
 */
public class StagePraise {

    private StagePraiseBean stagePraise;
    private WishPraiseBean wishPraise;

    public StagePraiseBean getStagePraise() {
        return stagePraise;
    }

    public WishPraiseBean getWishPraise() {
        return wishPraise;
    }

    /**
     * A stage praise inherits the praiser and stage fields and adds the praise time.
     */
    public static class StagePraiseBean extends StageNoticeBean {

        private long praisedTs;

        public long getPraisedTs() {
            return praisedTs;
        }
    }

    /**
     * A wish praise has the praiser's brief plus the praise time and the wish text, with no stage
     * fields.
     */
    public static class WishPraiseBean extends BriefUserBean {

        private long praisedTs;
        private String content;

        public long getPraisedTs() {
            return praisedTs;
        }

        public String getContent() {
            return content;
        }
    }
}

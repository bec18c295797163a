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

    public static class StagePraiseBean extends BriefUserBean {

        private long praisedTs;
        private long planId;
        private long stageId;
        private int type;
        private String img;
        private String cover;

        public long getPraisedTs() {
            return praisedTs;
        }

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

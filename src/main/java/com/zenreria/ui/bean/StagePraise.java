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

    public static class StagePraiseBean {

        private long uid;
        private String nickName;
        private String avatar;
        private long praisedTs;
        private long planId;
        private long stageId;
        private int type;
        private String img;
        private String cover;
        private int userType;
        private int vipStatus;

        public long getUid() {
            return uid;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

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

        public int getUserType() {
            return userType;
        }

        public int getVipStatus() {
            return vipStatus;
        }
    }

    public static class WishPraiseBean {

        private long uid;
        private String nickName;
        private String avatar;
        private long praisedTs;
        private String content;
        private int userType;
        private int vipStatus;

        public long getUid() {
            return uid;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getPraisedTs() {
            return praisedTs;
        }

        public String getContent() {
            return content;
        }

        public int getUserType() {
            return userType;
        }

        public int getVipStatus() {
            return vipStatus;
        }
    }
}

/*
 * Holds one favourite record that can carry a plan item, a stage item or both, each as a nested
 * public-field type. The stage item nests its own long-article, light-article and video types.
 */
package com.zenreria.ui.bean;

public class CollectEntity {

    public PlanFavoriteItemEntity planFavoriteItem;
    public StageFavoriteItemEntity stageFavoriteItem;

    /**
     * Ids here are int, while the stage item uses long for uid and planId.
     */
    public static class PlanFavoriteItemEntity {

        public int uid;
        public int planId;
        public int status;
        public String description;
        public String cover;
        public String goal;
        public long createdTs;


    }

    public static class StageFavoriteItemEntity {

        public long uid;
        public long planId;
        public int status;
        public String goal;
        public int type;
        public String html;
        /**
         * audio is typed Object, so its shape is left to whatever fills it.
         */
        public Object audio;
        public LongArticleEntity longArticle;
        public LightArticleInfoEntity lightArticleInfo;
        public String img;
        public String avatar;
        public long stageId;
        public String favoriteItemId;
        public long createdTs;
        public String nickName;
        public PlanVideoEntity planVideo;
        public int vipStatus;
        public int userType;

        /**
         * planId and stageId are Strings here, unlike the long ids on the enclosing stage item.
         */
        public static class LongArticleEntity {

            public long id;
            public String planId;
            public String stageId;
            public long uid;
            public String author;
            public String title;
            public String summary;
            public String longHtml;
            public long createdTs;
            public long updatedTs;
            public String cover;
            public int status;
            public String simpleDescr;
            public double money;
            public int payMode;
            public int type;
            /**
             * payed is stored next to payMode and money; nothing here links them.
             */
            public boolean payed;
            public int readCount;
        }

        public static class LightArticleInfoEntity {

            public String cover;
            public String title;
        }

        public static class PlanVideoEntity {
            public String id;
            public String url;
            public String cover;
            public long createdTs;
            public String timeSpan;
            public long updatedTs;
        }

    }
}

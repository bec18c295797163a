/*
 * Splits stage data into four parts (base info, article, video and light article), each a nested
 * public-field class that stays null unless set. These nested types are separate from the
 * same-named ones in StageEntity and use different field types.
 */
package com.zenreria.ui.bean;

public class StageRecyclerEntity {

    public BaseStageInfoEntity baseStageInfo;
    public ArticleInfoEntity articleInfo;
    public PlanVideoEntity planVideo;
    public LightArticleInfoEntity lightArticleInfo;

    /**
     * Ids and counts are strings here; only stageCreatedTs is numeric, and imageInfoDtos is an
     * untyped Object.
     */
    public static class BaseStageInfoEntity {

        public String uid;
        public String planId;
        public String description;
        public String html;
        public String stageId;
        public String avatar;
        public String cover;
        public String goal;
        public String nickName;
        public String commentCount;
        public String praiseCount;
        public long stageCreatedTs;
        public String img;
        public Object imageInfoDtos;
        public String recommendCount;
    }

    /**
     * money is a String here, while StageEntity.LongArticleBEntity keeps it as a double.
     */
    public static class ArticleInfoEntity {

        public String id;
        public String summary;
        public String cover;
        public String title;
        public String simpleDescr;
        public String money;

        public int payMode;
        public boolean payed;
    }

    public static class PlanVideoEntity {

        public String id;
        public int timeSpan;
        public long createdTs;
        public long updatedTs;
        public String cover;
        public String url;
    }

    public static class LightArticleInfoEntity {

        /**
         * class define for light article
         */
        public String title;
        public String cover;
    }
}

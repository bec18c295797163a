/*
 * Public-field record of a stage with its content, location, privacy and counts, plus three nested
 * public-field types for an attached long article, video and light article. The fields audio,
 * createdTsStr, imageInfoDtos and nickName are typed Object, so they take any value and must be
 * type-checked before casting.
 */
package com.zenreria.ui.bean;

public class StageEntity {

    public int type;
    public long createdTs;
    public int uid;
    public int planId;
    public int privacy;
    public long updatedTs;
    public String html;
    public String img;
    public String coordinate;
    public String location;
    public int praiseCount;
    public int commentCount;
    public Object audio;
    public int stageId;
    public LongArticleBEntity longArticle;
    public PlanVideoEntity planVideo;
    public Object createdTsStr;
    public long publishTs;
    public int recommendCount;
    public Object imageInfoDtos;
    public Object nickName;
    public String htmlFormat;
    public LightArticleInfoEntity lightArticleInfo;
    public boolean praised;


    /**
     * Long-article details: money is a double here, unlike the String money in
     * StageRecyclerEntity.ArticleInfoEntity.
     */
    public static class LongArticleBEntity {

        public long uid;
        public String summary;
        public String simpleDescr;
        public int payMode;
        public long createdTs;
        public long readCount;
        public String cover;
        public String longHtml;
        public long planId;
        public boolean payed;
        public long id;
        public long updatedTs;
        public long type;

        public double money;
        public String title;
        public String author;

    }

    /**
     * timeSpan is a String here, while StageRecyclerEntity.PlanVideoEntity stores it as an int.
     */
    public static class PlanVideoEntity {

        public String id;
        public String timeSpan;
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

/*
 * Holds header data as plain public fields, with nested objects for base stage info, an article, a
 * plan video and a light article, plus flags and a favoriteItemId. Only fields are defined here;
 * their values are assigned from outside.
 */
package com.zenreria.ui.group.entity;

public class HeaderEntity {
    /**
     * baseStageInfo : {"privacy":0,"recommendCount":"0","stageId":"9f6a99901200","goal":"积极","nickName":"","cover":"myhome_bg","uid":"7127530652488182","commentCount":"0","stageCreatedTs":1561942394203,"planId":"4947efd86640","img":"38146a6ad1632f03a7aa31b1","praiseCount":"0","description":"","avatar":"38146a6ad1632f03a7aa31b1","location":"未知位置"}
     * praised : false
     * articleInfo : {"summary":"","money":0,"cover":"ac6076a902be0a600e6dc967","id":"99a8a588deda7","payed":false,"payMode":0,"title":"","simpleDescr":""}
     */

    public BaseStageInfoEntity baseStageInfo;
    public boolean praised;
    public ArticleInfoEntity articleInfo;
    /**
     * favoriteItemId, collection, planVideo and lightArticleInfo have no key in the sample above,
     * so input without them leaves null or false.
     */
    public String favoriteItemId;
    public boolean collection;
    public PlanVideoEntity planVideo;
    public LightArticleInfoEntity lightArticleInfo;

    public static class BaseStageInfoEntity {
        /**
         * privacy : 0
         * recommendCount : 0
         * stageId : 9f6a99901200
         * goal : 积极
         * nickName :
         * cover : myhome_bg
         * uid : 7127530652488182
         * commentCount : 0
         * stageCreatedTs : 1561942394203
         * planId : 4947efd86640
         * img : 38146a6ad1632f03a7aa31b1
         * praiseCount : 0
         * description :
         * avatar : 38146a6ad1632f03a7aa31b1
         * location : 未知位置
         */

        public int privacy;
        /**
         * The sample gives counts as quoted strings such as "0", so recommendCount, commentCount
         * and praiseCount are Strings and must be parsed before any arithmetic.
         */
        public String recommendCount;
        public String stageId;
        public String goal;
        public String nickName;
        public String cover;
        public String uid;
        public String commentCount;
        public long stageCreatedTs;
        public String planId;
        public String img;
        public String praiseCount;
        /**
         * html and publishTs match no key in the sample; a publishTs that is never set stays 0.
         */
        public String html;
        public String avatar;
        public String location;
        public String description;
        public long publishTs;
    }

    public static class ArticleInfoEntity {
        /**
         * summary :
         * money : 0
         * cover : ac6076a902be0a600e6dc967
         * id : 99a8a588deda7
         * payed : false
         * payMode : 0
         * title :
         * simpleDescr :
         */

        public String summary;
        /**
         * money is a String, although the sample shows an unquoted 0.
         */
        public String money;
        public String cover;
        public String id;
        public boolean payed;
        public int payMode;
        public String title;
        public String simpleDescr;
    }

    public static class PlanVideoEntity {
        /**
         * id : e87a1415272269580baf312d2bc29667
         * timeSpan : 30
         * createdTs : 1494838640847
         * url : ad8ab24095ef08c6c1251b97
         * updatedTs : 0
         * cover : noRecords.png
         */

        public String id;
        /**
         * timeSpan is a String, although the sample value is 30; parse it before using it as a
         * number.
         */
        public String timeSpan;
        public long createdTs;
        public String url;
        public long updatedTs;
        public String cover;
    }

    /**
     * This is a separate type from GroupDynamicEntity's nested class of the same name, and the two
     * cannot be used in place of each other.
     */
    public static class LightArticleInfoEntity {
        public String cover;
        public String title;
    }
}

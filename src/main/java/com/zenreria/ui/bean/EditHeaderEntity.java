/*
 * Header data for an edited article, held entirely as public strings, including ids, counts and
 * publishTs.
 */
package com.zenreria.ui.bean;

public class EditHeaderEntity {
    public String cover;
    public String goal;
    public String stageId;
    public String avatar;
    public String nickName;
    public String uid;
    public String lightArticleId;
    public String title;
    public String planId;
    public String musicName;
    public String musicUrl;
    public String praiseCount;
    public String commentCount;
    public String publishTs;
    public String theme;
}

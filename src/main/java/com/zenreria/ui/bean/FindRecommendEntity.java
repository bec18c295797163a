/*
 * Recommended plan record with the same field names as FindRecEntity, but here recommend,
 * selection and award are Strings; the counts are also kept as strings.
 */
package com.zenreria.ui.bean;

public class FindRecommendEntity {

    public String description;
    public String avatar;
    public String nickName;
    public String uid;
    public String planId;
    public String goal;
    public String stageCount;
    public String hot;
    public String witnessCount;
    public String recommend;
    public String selection;
    public String award;
    public boolean finish;
    public String hiddenTag;
    public String tag;
    public boolean hasAddToSelectionList;
    public String cover;
}

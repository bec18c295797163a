/*
 * Recommended plan record. Its counts are strings, and recommend, selection and award are typed
 * Object, unlike the String fields of the same names in FindRecommendEntity.
 */
package com.zenreria.ui.bean;

public class FindRecEntity {
    public String description;
    public String avatar;
    public String nickName;
    public String uid;
    public String planId;
    public String goal;
    public String tag;
    public String cover;
    public String stageCount;
    public String hot;
    public String witnessCount;
    public Object recommend;
    public Object selection;
    public Object award;
    public boolean finish;
    public String hiddenTag;
    public boolean hasAddToSelectionList;
}

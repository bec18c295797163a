/*
 * Holds one plan listing as public fields; hot, witnessCount, stageCount, selection and recommend
 * are strings, while hasAddToSelectionList, award and finish are booleans that default to false.
 */
package com.zenreria.ui.bean;

public class NewEntity {
    public String planId;
    public String uid;
    public String nickName;
    public String avatar;
    public String cover;
    public String description;
    public String goal;
    public String tag;
    public String hot;
    public String witnessCount;
    public String stageCount;
    public String selection;
    public String hiddenTag;
    public boolean hasAddToSelectionList;
    public String recommend;
    public boolean award;
    public boolean finish;
}

/*
 * Holds one praise record as public fields, with praisedTs as a raw long and type left
 * uninterpreted here.
 */
package com.zenreria.ui.bean;

public class MyPraiseEntity {

    public String planId;
    public String stageId;
    public String nickName;
    public String uid;
    public String goal;
    public String cover;
    public String img;
    public String html;
    public String avatar;
    public String remarkName; //粉丝别名
    public int type;
    public long praisedTs;
}

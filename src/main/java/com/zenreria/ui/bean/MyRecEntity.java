/*
 * Holds one recommendation record as public fields; id is separate from planId and stageId, and
 * recommendTs is a raw long.
 */
package com.zenreria.ui.bean;

public class MyRecEntity {

    public String planId;
    public String stageId;
    public String nickName;
    public String id; //好想id
    public String uid;
    public String goal;
    public String cover;
    public String firstImg;
    public String html;
    public String avatar;

    public int type;
    public long recommendTs;

}

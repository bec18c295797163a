/*
 * Public-field record of a plan with author details and a finish flag; values such as stageCount
 * and witnessCount are strings.
 */
package com.zenreria.ui.bean;

public class SerEntity {

    public boolean finish;
    public String uid;
    public String planId;
    public String avatar;
    public String nickName;
    public String hot;
    public String cover;
    public String stageCount;
    public String description;
    public String goal;
    public String witnessCount;
    public String tag;


}

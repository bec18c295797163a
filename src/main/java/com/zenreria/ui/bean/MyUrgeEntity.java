/*
 * Holds one urge record as public fields; urgentCount is a long while every id here is a string.
 */
package com.zenreria.ui.bean;

public class MyUrgeEntity {

    public String planId;
    public String descr;
    public int category;
    public long urgentTs;
    public long urgentCount;
    public String uid;
    public String goal;
    public String cover;
    public String nickName;
    public String avatar;
}

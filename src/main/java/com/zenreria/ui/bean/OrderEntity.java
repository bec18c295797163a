/*
 * Holds one order row as public fields; price, buyCount and totalAmount are strings, so arithmetic
 * needs parsing first.
 */
package com.zenreria.ui.bean;

public class OrderEntity {

    public String uid;
    public String nickName;
    public String avatar;
    public String outTradeNo;
    public long createdTs;
    public String ruleIntro;
    public String buyCount;
    public String price;
    public String status;
    public String totalAmount;

    public String cover;
    public String title;
}

/*
 * Public-field record of an order: buyer, product, price, amounts and status as strings, plus
 * createdTs and outTradeNo.
 */
package com.zenreria.ui.bean;

public class StayDeliverEntity {

    public String nickName;
    public String title;
    public String cover;
    public String price;
    public String avatar;
    public String buyCount;
    public String totalAmount;
    public String status;
    public String ruleIntro;
    public long createdTs;
    public String outTradeNo;
    public String uid;

}

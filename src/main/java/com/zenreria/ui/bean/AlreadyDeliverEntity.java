/*
 * Public-field order record; the amounts and buyCount are strings, while createdTs is a long.
 */
package com.zenreria.ui.bean;

public class AlreadyDeliverEntity {

    public String uid;
    public String nickName;
    public String outTradeNo;
    public String status;
    public long createdTs;
    public String totalAmount;
    public String price;
    public String buyCount;
    public String ruleIntro;
    public String cover;
    public String title;
    public String avatar;
}

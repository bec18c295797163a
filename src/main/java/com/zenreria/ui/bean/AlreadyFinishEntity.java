/*
 * Order record with the same twelve public fields and types as AlreadyDeliverEntity, and no logic.
 */
package com.zenreria.ui.bean;

public class AlreadyFinishEntity {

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

/*
 * Withdrawal record; money is a String while fee and transferMoney are doubles, and status is an
 * int code.
 */
package com.zenreria.ui.bean;

public class DrawEntity {
    public String id;
    public String uid;
    public String tradeNo;
    public long createdTs;
    public long updatedTs;
    public String money;
    public int status;
    public double fee;
    public double transferMoney;
    public String aliPayAccount;
    public String msg;
    public String weixinAccount;
}

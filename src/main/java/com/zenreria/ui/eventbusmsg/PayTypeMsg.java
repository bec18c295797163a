/*
 * Message with a payment type and whether a pay password exists. The three constructors also set
 * money and phone, phone only, or neither, leaving unset fields null.
 */
package com.zenreria.ui.eventbusmsg;

public class PayTypeMsg {

    public int type;
    public boolean hasPayPwd;
    public String money;
    public String phone;

    public PayTypeMsg(int type, boolean hasPayPwd) {
        this.type = type;
        this.hasPayPwd = hasPayPwd;
    }

    public PayTypeMsg(int type, boolean hasPayPwd, String money, String phone) {
        this.type = type;
        this.hasPayPwd = hasPayPwd;
        this.money = money;
        this.phone = phone;
    }

    public PayTypeMsg(int type, boolean hasPayPwd, String phone) {
        this.type = type;
        this.hasPayPwd = hasPayPwd;
        this.phone = phone;
    }

}

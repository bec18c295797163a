/*
 * Message holding an integer flag and an optional untyped payload in obj.
 */
package com.zenreria.ui.pay.msg;

/**
 * 支付宝回调消息
 */

public class AliPayMsg {

    public int flag;
    public Object obj;

    public AliPayMsg(int flag) {
        this.flag = flag;
    }
}

/*
 * Event carrying the purchased day count, posted through EventBus when a VIP payment finishes.
 */
package com.zenreria.ui.activity.vip.msg;

public class VIPBuyedMsg {
    public int day;

    public VIPBuyedMsg(int day) {
        this.day = day;
    }
}

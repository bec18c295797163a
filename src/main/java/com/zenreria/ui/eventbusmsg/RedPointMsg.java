/*
 * Message with a count and an isRunMain flag; the empty constructor leaves 0 and false.
 */
package com.zenreria.ui.eventbusmsg;

public class RedPointMsg {

    public int count;
    public boolean isRunMain;
    public RedPointMsg(int count, boolean isRunMain) {
        this.count = count;
        this.isRunMain = isRunMain;
    }

    public RedPointMsg() {
    }
}

/*
 * Message whose what field holds DELETE (1) or COMMIT (2).
 */
package com.zenreria.ui.eventbusmsg;

public class AlarmChangeMsg {

    public static final int DELETE = 1;
    public static final int COMMIT = 2;

    public int what;
    public AlarmChangeMsg(int what) {
        this.what = what;
    }
}

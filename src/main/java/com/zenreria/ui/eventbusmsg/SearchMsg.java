/*
 * Message pairing a search key with a type; the empty constructor leaves null and 0.
 */
package com.zenreria.ui.eventbusmsg;

public class SearchMsg {

    public String key;
    public int type;

    public SearchMsg(String key, int type) {
        this.key = key;
        this.type = type;
    }

    public SearchMsg() {
    }
}

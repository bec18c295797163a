/*
 * Carries a single bottom value to a receiver as a message object.
 */
package com.zenreria.ui.common;

public class SizeMessage {
    public int bottom;

    public SizeMessage(int bottom) {
        this.bottom = bottom;
    }
}

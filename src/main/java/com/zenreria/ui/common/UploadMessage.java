/*
 * Carries an optional key string; the no-argument constructor leaves it null.
 */
package com.zenreria.ui.common;

public class UploadMessage {
    public String key;

    public UploadMessage() {
    }

    public UploadMessage(String key) {
        this.key = key;
    }
}

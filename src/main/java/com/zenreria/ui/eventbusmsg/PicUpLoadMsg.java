/*
 * Carries an upload outcome from the uploader to its receivers as an event object. ok is fixed at
 * construction, while key can still be replaced through setKey.
 */
package com.zenreria.ui.eventbusmsg;

/**
 * Result of a picture upload: ok tells whether it succeeded, key is the stored file's key (the
 * receivers prefix it with the image host).
 */
public class PicUpLoadMsg {

    private boolean ok;
    private String key;

    public PicUpLoadMsg(boolean ok, String key) {
        this.ok = ok;
        this.key = key;
    }

    public boolean isOk() {
        return ok;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

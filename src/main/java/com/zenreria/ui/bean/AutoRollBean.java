/*
 * Describes one find-page banner by its cover and a type code that decides how keyId is read;
 * nothing here parses keyId.
 */
package com.zenreria.ui.bean;

/**
 * A banner of the find page. type 1 opens a serial (keyId "planId,uid"), 2 a tag (keyId is the
 * tag name), 3 a web page (keyId is the url).
 */
public class AutoRollBean {

    private int type;
    private String keyId;
    private String cover;

    public int getType() {
        return type;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getCover() {
        return cover;
    }
}

/*
 * Pairs an int icon value with a text label, both set by the constructor.
 */
package com.zenreria.ui.bean;

public class WebShareEntity {

    public WebShareEntity(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public int icon;
    public String text;
}

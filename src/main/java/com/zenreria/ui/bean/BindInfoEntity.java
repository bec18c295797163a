/*
 * Public-field record of two int icons with an id and a name; the empty constructor leaves the
 * ints at 0 and the strings null.
 */
package com.zenreria.ui.bean;

public class BindInfoEntity {
    public int icon;
    public int bindIcon;
    public String id;
    public String name;

    public BindInfoEntity() {
    }

    public BindInfoEntity(int icon, int bindIcon, String id, String name) {
        this.icon = icon;
        this.bindIcon = bindIcon;
        this.id = id;
        this.name = name;
    }
}

/*
 * Holds one star category's id and display name, read-only after being filled.
 */
package com.zenreria.ui.bean;

/**
 * A star (celebrity) category of StarActivity.
 */
public class StarCategoryBean {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

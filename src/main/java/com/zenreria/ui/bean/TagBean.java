/*
 * Holds one tag found by search with its id, name, cover and use count; the text field is called
 * name here but tag in TagGroupBean.
 */
package com.zenreria.ui.bean;

/**
 * A tag found by search.
 */
public class TagBean {

    private long id;
    private String name;
    private String cover;
    private long useCount;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public long getUseCount() {
        return useCount;
    }
}

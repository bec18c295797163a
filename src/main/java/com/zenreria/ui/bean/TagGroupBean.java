/*
 * Describes one tag with its id, text, icon, cover and description. It also has a public
 * isSelected flag that is written directly and is not part of the received fields.
 */
package com.zenreria.ui.bean;

/**
 * A tag (label) of the tag groups: find page, subscriptions and the tag page header.
 */
public class TagGroupBean {

    private long id;
    private String tag;
    private String icon;
    private String cover;
    private String description;
    /**
     * Subscribed state while editing subscriptions (DragSortView).
     */
    public boolean isSelected;

    /**
     * Builds a tag from its id and text alone, leaving icon, cover and description null and
     * isSelected false.
     */
    public TagGroupBean(long id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    public TagGroupBean() {
    }

    public long getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getIcon() {
        return icon;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }
}

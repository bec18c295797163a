/*
 * Holds the title and cover of a light article stage. It is Serializable so it can travel inside a
 * StageBean through an Intent, and both fields can be set.
 */
package com.zenreria.ui.bean;

import java.io.Serializable;

/**
 * Title and cover of a light article stage.
 */
public class LightArticleBean implements Serializable {

    private String title;
    private String cover;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}

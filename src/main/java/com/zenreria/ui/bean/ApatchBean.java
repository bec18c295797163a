package com.zenreria.ui.bean;

/**
 * A hotfix patch (/api/v2/hotfix/list); id grows with each patch.
 */
public class ApatchBean {

    private int id;
    private String url;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Holds one hotfix patch's id and download url, both read-only after being filled.
 */
package com.zenreria.ui.bean;

/**
 * A hotfix patch (/api/v2/hotfix/list); id grows with each patch.
 */
public class ApatchBean {

    private long id;
    private String url;

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}

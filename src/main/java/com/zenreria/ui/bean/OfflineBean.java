/*
 * Stores one offline cache entry as a pair of key and value strings, as a greenDAO entity. The
 * two-argument constructor builds an entry to save, and the empty one is for the framework.
 */
package com.zenreria.ui.bean;

import org.greenrobot.greendao.annotation.Entity;

/**
 * An offline cache entry: a key and its (Base64 encoded) value, stored through OfflineBeanDao.
 */
@Entity
public class OfflineBean {

    private String key;
    private String value;

    public OfflineBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public OfflineBean() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

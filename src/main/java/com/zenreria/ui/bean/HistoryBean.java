/*
 * Stores one search word with the time it was last used, as a greenDAO entity. The two-argument
 * constructor builds a new row, and the empty one serves the framework.
 */
package com.zenreria.ui.bean;

import org.greenrobot.greendao.annotation.Entity;

/**
 * A search word and when it was last searched, stored through HistoryBeanDao.
 */
@Entity
public class HistoryBean {

    private String value;
    private long time;

    public HistoryBean(String value, long time) {
        this.value = value;
        this.time = time;
    }

    public HistoryBean() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

/*
 * A single-field greenDAO entity that holds a JSON string exactly as received; nothing here parses
 * it.
 */
package com.zenreria.ui.group.entity;

import org.greenrobot.greendao.annotation.Entity;

/**
 * The raw JSON of a group's first page of stages, cached through StageEntityDao in the group's own
 * database.
 */
@Entity
public class StageEntity {

    private String data;

    public StageEntity(String data) {
        this.data = data;
    }

    /**
     * The empty constructor lets an instance be created first and filled later through setData.
     */
    public StageEntity() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

/*
 * Records whether one conversation is pinned, keyed by target id and conversation type, as a
 * greenDAO entity with plain getters and setters.
 */
package com.zenreria.ui.bean;

import org.greenrobot.greendao.annotation.Entity;

/**
 * Pinned state of a conversation, stored through ChatTopBeanDao. type is a ChatBean.Type value.
 */
@Entity
public class ChatTopBean {

    private String targetId;
    private int type;
    private boolean top;

    /**
     * Sets all three fields at once, for building a record before saving it.
     */
    public ChatTopBean(String targetId, int type, boolean top) {
        this.targetId = targetId;
        this.type = type;
        this.top = top;
    }

    /**
     * Leaves every field at its default: null targetId, type 0 and not pinned. Entity frameworks
     * such as greenDAO need a no-argument constructor to create loaded rows.
     */
    public ChatTopBean() {
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}

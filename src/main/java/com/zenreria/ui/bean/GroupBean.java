/*
 * Describes a group with its name, cover, description, type, member count and a new-content flag.
 * Two id fields exist because different responses fill different ones, so a reader must pick getId
 * or getGroupId to match where the object came from.
 */
package com.zenreria.ui.bean;

/**
 * A group (circle): followed groups strip, search results and group chats. The chat lookup sends
 * id, the search sends groupId.
 */
public class GroupBean {

    private long id;
    /**
     * This stays 0 when the object came from a response that fills only id, since a long field
     * defaults to zero.
     */
    private long groupId;
    private String name;
    private String cover;
    private String descr;
    /**
     * 1-based index into the group type names.
     */
    private int type;
    private int memberCount;
    private boolean hasNew;

    public long getId() {
        return id;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getDescr() {
        return descr;
    }

    public int getType() {
        return type;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    /**
     * This is the only setter, so the new-content mark can be cleared or set locally without
     * fetching the group again.
     */
    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }
}

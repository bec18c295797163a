/*
 * Bundles a list position, a GroupDynamicEntity and optional reply details into one message
 * object, with three constructors that set more fields each.
 */
package com.zenreria.ui.common;

import com.zenreria.ui.group.entity.GroupDynamicEntity;

public class CommentMessage {
    public GroupDynamicEntity entity;
    public int position;
    public boolean isReply;
    public int replyPosition;

    /**
     * Fields a constructor does not set keep Java defaults, so this form leaves isReply false and
     * replyPosition 0.
     */
    public CommentMessage(int position, GroupDynamicEntity entity) {
        this.position = position;
        this.entity = entity;
    }

    public CommentMessage(int position, GroupDynamicEntity entity, boolean isReply) {
        this.position = position;
        this.entity = entity;
        this.isReply = isReply;
    }

    public CommentMessage(int position, GroupDynamicEntity entity, boolean isReply, int replyPosition) {
        this.position = position;
        this.entity = entity;
        this.isReply = isReply;
        this.replyPosition = replyPosition;
    }
}

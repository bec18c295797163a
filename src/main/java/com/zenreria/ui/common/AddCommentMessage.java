/*
 * Bundles a list index with the GroupDynamicEntity it refers to into one plain message object.
 */
package com.zenreria.ui.common;

import com.zenreria.ui.group.entity.GroupDynamicEntity;

public class AddCommentMessage {
    public int index;
    public GroupDynamicEntity entity;

    public AddCommentMessage(int index, GroupDynamicEntity entity) {
        this.index = index;
        this.entity = entity;
    }
}

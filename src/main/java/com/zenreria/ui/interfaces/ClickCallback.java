/*
 * Callback asking to remove the ReplaceEntity at a given position.
 */
package com.zenreria.ui.interfaces;

import com.zenreria.ui.group.entity.ReplaceEntity;

public interface ClickCallback {
    public void remove(int position,ReplaceEntity entity);
}

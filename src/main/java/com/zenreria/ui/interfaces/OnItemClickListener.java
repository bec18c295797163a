/*
 * Callback that reports only the position of a clicked item.
 */
package com.zenreria.ui.interfaces;

public interface OnItemClickListener {
    public void onItemClick(int position);
}

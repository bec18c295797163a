package com.zenreria.ui.group;

/**
 * Base of the views of the group screens' contracts.
 */
public interface BaseView {
}

package com.zenreria.ui.group;

/**
 * Base of the presenters of the group screens' contracts.
 */
public interface BasePresenter {
}

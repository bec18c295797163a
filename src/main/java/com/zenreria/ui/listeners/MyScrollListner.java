/*
 * Scroll callback with a plain notification and one that carries new and old values.
 */
package com.zenreria.ui.listeners;

public interface MyScrollListner {
    public void onScroll();
    public void onScrollChange(int value,int old);
}

/*
 * Callback for a ScrollView's scroll changes, giving the new and old x and y offsets.
 */
package com.zenreria.ui.activity.shop.view;

import android.widget.ScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
}

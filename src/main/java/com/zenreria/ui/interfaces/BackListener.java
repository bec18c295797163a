/*
 * Callback taking the View on which a back action was triggered.
 */
package com.zenreria.ui.interfaces;

import android.view.View;

public interface BackListener {
    public void back(View v);
}

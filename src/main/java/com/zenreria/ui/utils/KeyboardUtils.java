/*
 * Two static helpers that call InputMethodManager for one input view.
 */
package com.zenreria.ui.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard for one input view.
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void openKeyboard(View view, Context context) {
        // The view is made focusable first because requestFocus has no effect on a view that
        // cannot take focus, and showSoftInput acts on the focused view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT lets the system decline to show the keyboard. When no manager is
            // returned, nothing happens.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so the view must be attached to a window. Flags 0 do
            // not limit hiding to a keyboard that was shown implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * Thin static pass-throughs to android.util.Log at three levels.
 */
package com.zenreria.ui.utils;

import android.util.Log;

/**
 * Log wrapper; every line goes to logcat under the caller's tag.
 */
public class L {

    private L() {
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

/*
 * Reads the width and height in pixels from the given context's display metrics. These follow that
 * context's resources, unlike Utils.getScreenWidth, which uses the system resources.
 */
package com.zenreria.ui.utils;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

/*
 * Two static conversions from display units to whole pixels.
 */
package com.zenreria.ui.utils;

import android.content.Context;

/**
 * dp/sp to pixel conversion with the context's display metrics, rounded to the nearest pixel.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive sizes to the nearest pixel: 3 dp at density
        // 1.5 is 4.5 + 0.5 = 5 px. A negative size is cut toward zero instead, so -3 dp gives -4.
        return (int) (dp * density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting, so sp sizes follow that setting
        // while dp sizes do not.
        return (int) (sp * scaledDensity + 0.5f);
    }
}

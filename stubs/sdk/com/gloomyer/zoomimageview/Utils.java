package com.gloomyer.zoomimageview;

import android.content.Context;

/** Small working replacement for gloomyer's zoom view helpers (not served). */
public class Utils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

package io.rong.imageloader.utils;

import android.util.Log;

/** Stand-in for the logger of the image loader bundled in RongCloud's kit: writes to logcat. */
public final class L {
    private static final String TAG = "ImageLoader";

    private L() {
    }

    /** The message is a format string when args are given. */
    public static void e(String message, Object... args) {
        Log.e(TAG, args.length > 0 ? String.format(message, args) : message);
    }
}

package org.lasque.tusdk.core;

import android.content.Context;

/** Stand-in for TuSDK's entry point (an image picking and editing SDK: not rebuilt). */
public class TuSdk {
    private static Context context;
    private static boolean debugLog;

    public static void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    /**
     * The appKey argument is ignored and nothing is started, unlike TuSDK, which sets up its
     * engine with that key.
     */
    public static void init(Context appContext, String appKey) {
        context = appContext;
    }
}

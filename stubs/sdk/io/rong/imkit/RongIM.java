package io.rong.imkit;

import android.content.Context;

/** Stand-in for RongCloud's IM kit (an IM service: not rebuilt). */
public class RongIM {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}

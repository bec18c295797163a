package com.tencent.open.utils;

import android.content.Context;

/** Stand-in for the QQ SDK's holder of the application context (set by Tencent.createInstance). */
public class Global {
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }

    /** The context that Tencent.createInstance was given, or else the running application. */
    public static Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }
}

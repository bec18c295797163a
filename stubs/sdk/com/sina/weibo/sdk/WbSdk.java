package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/** Stand-in for the Weibo SDK's set-up call: keeps the app's credentials. */
public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        // Only stored here; Weibo's install sets the SDK up with these credentials.
        authInfo = info;
    }
}

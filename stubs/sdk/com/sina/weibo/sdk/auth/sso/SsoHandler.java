package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's sign-in handler (sign-in SDK: not rebuilt). There is no Weibo app:
 * authorize answers the app's listener as Weibo does once the user has agreed, with a token for a
 * uid that is made once and kept, so the same device signs in as the same Weibo user.
 */
public class SsoHandler {
    private static final String PREFS = "weibo_standin";
    private static final long TOKEN_LIFE = 30L * 24 * 3600 * 1000;

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike the Weibo SDK, no Weibo app or web page opens, so the listener never hears cancel or
     * onFailure; each call makes a new 32-hex-digit token that expires 30 days later.
     */
    public void authorize(final WbAuthListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + (long) (new Random().nextDouble() * 8999999999L));
            prefs.edit().putString("uid", uid).apply();
        }
        final Oauth2AccessToken token = new Oauth2AccessToken(uid,
                UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis() + TOKEN_LIFE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(token);
            }
        });
    }

    /** The listener has its answer already; nothing comes back through the activity. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

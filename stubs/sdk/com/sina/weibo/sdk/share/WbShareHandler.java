package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK's share handler (share SDK: not rebuilt). There is no Weibo app: a
 * share counts as done, and the next doResultIntent reports it to the app's callback.
 */
public class WbShareHandler {
    private final Activity activity;
    private boolean registered;
    private WeiboMultiMessage pending;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        pending = message;
    }

    /**
     * The intent is ignored; success is reported once per pending share, otherwise nothing.
     */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (pending != null && callback != null) {
            pending = null;
            callback.onWbShareSuccess();
        }
    }
}

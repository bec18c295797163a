package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.open.utils.Global;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the QQ SDK's entry point (sign-in and share SDK: not rebuilt). There is no QQ app:
 * a login answers the app's listener as QQ does once the user has agreed (openid, access_token,
 * expires_in), and a share reports success. The openid is made once per app id and kept, so the
 * same device signs in as the same QQ user.
 */
public class Tencent {
    private static final String PREFS = "qq_standin";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Global.setContext(context);
        return new Tencent(appId, context);
    }

    /**
     * Unlike the QQ SDK, no QQ app or web page opens: the listener always hears onComplete, never
     * onError or onCancel, and the activity and scope are ignored.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String openId = prefs.getString("openid_" + appId, null);
        if (openId == null) {
            openId = hex32();
            prefs.edit().putString("openid_" + appId, openId).apply();
        }
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", openId);
            answer.put("access_token", hex32());
            answer.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        complete(listener, answer);
        return 0;
    }

    /**
     * The params and activity are ignored and nothing is shared, yet the listener still hears ret
     * 0.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, shareDone());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, shareDone());
    }

    /** Results are handed to the listener directly, so there is none left to read here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static JSONObject shareDone() {
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private static void complete(final IUiListener listener, final JSONObject answer) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }

    private static String hex32() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}

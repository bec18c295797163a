package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.security.SecureRandom;

/**
 * Stand-in for GeTui's push client (push SDK: not rebuilt); keeps whether push is on. Starting it
 * hands the app this device's client id as the SDK does: a broadcast to the app's receiver
 * (action "com.igexin.sdk.action." + the manifest's PUSH_APPID) with action 10002 and "clientid".
 * Pass-through messages (action 10001) only come from whoever sends that broadcast.
 */
public class PushManager {
    private static PushManager instance;
    private boolean pushOn = true;
    /**
     * A new random id for each process here; GeTui's client id is assigned by its server.
     */
    private final String clientId = Long.toHexString(new SecureRandom().nextLong());

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Starts push for this device and hands the app its client id. */
    public void initialize(Context context) {
        pushOn = true;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            context.sendBroadcast(new Intent("com.igexin.sdk.action." + meta.getString("PUSH_APPID"))
                    .setPackage(context.getPackageName()).putExtra("action", 10002).putExtra("clientid", clientId));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Receipt for a pass-through message: there is no push service to tell, so it is taken. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return taskId != null && messageId != null;
    }

    public void turnOffPush(Context context) {
        // pushOn is never read, so nothing stops here; GeTui's turnOffPush stops its push service.
        pushOn = false;
    }
}

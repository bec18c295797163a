package com.igexin.sdk;

import android.content.Context;

/** Stand-in for GeTui's push client (push SDK: not rebuilt); keeps whether push is on. */
public class PushManager {
    private static PushManager instance;
    private boolean pushOn = true;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Starts push for this device; there is no push service behind it, so only the switch is set. */
    public void initialize(Context context) {
        pushOn = true;
    }

    /** Receipt for a pass-through message: there is no push service to tell, so it is taken. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return taskId != null && messageId != null;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }
}

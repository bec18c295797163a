package com.duanqu.qupai.sdk.android;

/** Stand-in for Qupai's callback for a recorder page that cannot open. */
public interface FailureCallback {
    void onFailure(int type, String message);
}

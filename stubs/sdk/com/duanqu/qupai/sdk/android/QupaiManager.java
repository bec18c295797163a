package com.duanqu.qupai.sdk.android;

import android.content.Context;

/** Stand-in for Qupai's entry point: one recording service per process. */
public class QupaiManager {
    private static QupaiService service;

    public static synchronized QupaiService getQupaiService(Context context) {
        if (service == null) {
            service = new QupaiService();
        }
        return service;
    }
}

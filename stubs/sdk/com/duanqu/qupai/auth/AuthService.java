package com.duanqu.qupai.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for Qupai's sign-in to its video cloud (a video cloud SDK: not rebuilt). There is no
 * cloud to ask: every sign-in completes on the main thread with 200 and a fresh access token as
 * the message, which the upload stand-in takes.
 */
public class AuthService {
    private static AuthService instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private QupaiAuthListener listener;

    public static synchronized AuthService getInstance() {
        if (instance == null) {
            instance = new AuthService();
        }
        return instance;
    }

    public void setQupaiAuthListener(QupaiAuthListener listener) {
        this.listener = listener;
    }

    /**
     * appKey, appSecret and space are ignored and onAuthError is never called here; Qupai's
     * service checks the key and secret with its server.
     */
    public void startAuth(Context context, String appKey, String appSecret, String space) {
        final QupaiAuthListener target = listener;
        final String token = UUID.randomUUID().toString().replace("-", "");
        main.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onAuthComplte(200, token);
                }
            }
        });
    }
}

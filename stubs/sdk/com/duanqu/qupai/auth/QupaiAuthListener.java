package com.duanqu.qupai.auth;

/** Stand-in for Qupai's sign-in listener (a video cloud SDK: not rebuilt). */
public interface QupaiAuthListener {
    void onAuthError(int errorCode, String message);

    void onAuthComplte(int responseCode, String responseMessage);
}

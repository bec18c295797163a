package com.sina.weibo.sdk.auth;

/** Stand-in for the Weibo SDK's sign-in error (sign-in SDK: not rebuilt). */
public class WbConnectErrorMessage {
    private final String errorCode;
    private final String errorMessage;

    public WbConnectErrorMessage(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}

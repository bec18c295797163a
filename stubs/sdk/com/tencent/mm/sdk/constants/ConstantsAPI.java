package com.tencent.mm.sdk.constants;

/** Stand-in for the WeChat SDK's constants: the command types of WeChat's answers. */
public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}

package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's answer base (sign-in, share and pay SDK: not rebuilt). */
public abstract class BaseResp {
    public int errCode;

    /** The command this answers, one of ConstantsAPI's COMMAND_* values. */
    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}

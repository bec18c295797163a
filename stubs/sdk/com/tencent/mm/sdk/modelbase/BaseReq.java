package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's request base (sign-in, share and pay SDK: not rebuilt). */
public abstract class BaseReq {
    public String transaction;
}

package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the WeChat SDK's pay request (pay SDK: not rebuilt). */
public class PayReq extends BaseReq {
    /**
     * Unlike the WeChat SDK's PayReq, only appId and packageValue exist.
     */
    public String appId;
    public String packageValue;
}

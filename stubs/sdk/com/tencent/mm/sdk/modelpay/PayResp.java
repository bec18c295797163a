package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Stand-in for the WeChat SDK's pay answer (pay SDK: not rebuilt). */
public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}

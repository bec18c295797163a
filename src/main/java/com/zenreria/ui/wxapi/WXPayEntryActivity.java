/*
 * Shows the end of a WeChat payment as a toast: success, user cancel, or any other error code as a
 * failure.
 */
package com.zenreria.ui.wxapi;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.zenreria.ui.utils.ToastUtils;

/**
 * WeChat calls back here when a WeChat payment ends; the outcome is shown and the screen closes.
 */
public class WXPayEntryActivity extends WXHandlerActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtils.showS("支付成功");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.showS("支付已取消");
            } else {
                ToastUtils.showS("支付失败");
            }
        }
        // Every response, payment or not, closes the screen, so it never stays open with nothing
        // on it.
        finish();
    }
}

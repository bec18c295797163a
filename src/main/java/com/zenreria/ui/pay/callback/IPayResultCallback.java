/*
 * Callback with one method for a finished payment and one for a cancelled payment.
 */
package com.zenreria.ui.pay.callback;

/**
 * 支付结果回调
 */

public interface IPayResultCallback {

    void onFinish();

    void onCancel();

}

/*
 * Starts a WeChat payment. pay posts a request through VU on a Volley queue that this instance
 * owns. When a response arrives, it builds a PayReq with a fixed app id and package value and
 * sends it through the app-wide WeChat API held by MyApp.
 */
package com.zenreria.ui.pay.IPayImpl;

import android.app.Activity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.pay.IPay;
import com.zenreria.ui.pay.callback.IPayResultCallback;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 微信支付
 */

public class WxPay implements IPay {

    private Activity mContext;

    private RequestQueue mQueue;

    private IPayResultCallback mPayResultCallback;

    public WxPay(Activity context, IPayResultCallback payResultCallback) {
        this.mContext = context;
        this.mPayResultCallback = payResultCallback;
        // Each WxPay creates its own Volley queue from the activity, and pay always executes its
        // request on that queue.
        mQueue = Volley.newRequestQueue(mContext);
    }

    @Override
    public IPay addParameter(HashMap<String, String> map) {
        return null;
    }

    @Override
    public void pay(int payBusinessTag) {
        VU.post().respListener((Response.Listener) response -> {
            // The listener casts the response to JSONObject, so VU must deliver a JSON object here
            // or the cast throws inside the listener.
            JSONObject obj = (JSONObject) response;
            PayReq payReq = new PayReq();
            payReq.appId = "YOUR_WX_APP_ID";

            payReq.packageValue = "Sign=WXPay";

            MyApp.getWxApi().sendReq(payReq);
        }).errorListener((error) -> {
        }).execute(mQueue);

    }
}

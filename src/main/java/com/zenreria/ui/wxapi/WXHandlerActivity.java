/*
 * Base for the screens WeChat opens when it answers a request. The intent WeChat launched with is
 * handed to the app's shared WeChat API, which calls back onReq or onResp on this activity.
 * Subclasses supply onResp.
 */
package com.zenreria.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.zenreria.ui.application.MyApp;

/**
 * A screen WeChat calls back: each intent it brings goes to the WeChat API, which answers through
 * onResp; a request from WeChat only closes the screen.
 */
public abstract class WXHandlerActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent in step when WeChat brings a running screen back
        // with new data.
        setIntent(intent);
        MyApp.getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started from WeChat are not handled; the screen just closes.
        finish();
    }
}

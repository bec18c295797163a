package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's factory: hands out an API handle that remembers its app id and
 * takes every request (there is no WeChat app to pass it to, and the app registers no handler for
 * WeChat's answers).
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StubWXAPI(appId);
    }

    static class StubWXAPI implements IWXAPI {
        String appId;
        BaseReq lastReq;

        StubWXAPI(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            lastReq = req;
            return true;
        }
    }
}

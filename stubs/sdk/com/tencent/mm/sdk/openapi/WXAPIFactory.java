package com.tencent.mm.sdk.openapi;

import android.content.Context;

/** Stand-in for the WeChat SDK's factory: hands out an API handle that remembers its app id. */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StubWXAPI(appId);
    }

    static class StubWXAPI implements IWXAPI {
        String appId;

        StubWXAPI(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }
    }
}

package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

/**
 * Stand-in for the WeChat SDK's factory (sign-in, share and pay SDK: not rebuilt). There is no
 * WeChat app: the API handle answers as WeChat does once the user has acted, by starting the app's
 * `<package>.wxapi` entry activity with the answer in its intent, which handleIntent reads back.
 * A sign-in is granted with a code of 64 hex digits, the first 32 naming the WeChat user (made once
 * per app id and kept, so the same device signs in as the same user) and the last 32 fresh; a
 * payment comes back unpaid (cancelled by the user); a share is taken and not answered.
 */
public class WXAPIFactory {
    /**
     * checkSignature is ignored, whereas the WeChat SDK uses it to decide whether to check
     * WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StubWXAPI(context.getApplicationContext(), appId);
    }

    static class StubWXAPI implements IWXAPI {
        private static final String PREFS = "wx_standin";
        private static final String EXTRA_TYPE = "_wxapi_command_type";
        private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
        private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";

        final Context context;
        String appId;
        BaseReq lastReq;

        StubWXAPI(Context context, String appId) {
            this.context = context;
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
            if (req instanceof SendAuth.Req) {
                Intent answer = entry("WXEntryActivity", ConstantsAPI.COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_OK);
                answer.putExtra(EXTRA_CODE, userId() + hex32());
                context.startActivity(answer);
            } else if (req instanceof PayReq) {
                context.startActivity(entry("WXPayEntryActivity", ConstantsAPI.COMMAND_PAY_BY_WX,
                        BaseResp.ErrCode.ERR_USER_CANCEL));
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only answers this class wrote are read, and an intent without a known command type
            // gives false; onReq is never called, unlike the WeChat SDK.
            if (intent == null || handler == null) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    resp = auth;
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
            return true;
        }

        /** The intent WeChat starts the app's entry activity with, outside any task of the app. */
        private Intent entry(String activity, int type, int errCode) {
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi." + activity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, type);
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            return intent;
        }

        private String userId() {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString("user_" + appId, null);
            if (id == null) {
                id = hex32();
                prefs.edit().putString("user_" + appId, id).apply();
            }
            return id;
        }

        private static String hex32() {
            return UUID.randomUUID().toString().replace("-", "");
        }
    }
}

/*
 * Handles WeChat's answer to a sign-in request. If access was granted, two chained HTTP GETs run:
 * the auth code is traded for an access token and openid, and these then fetch the user's profile.
 * The profile is parsed into a QQUserBean and posted on the default EventBus as a
 * CATEGORY_WX_LOGIN message. Any network error, JSON error or missing openid shows a toast
 * instead. Every path ends by finishing the screen.
 */
package com.zenreria.ui.wxapi;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.zenreria.ui.bean.QQUserBean;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat calls back here after sign-in and share. A granted sign-in is turned into the user's
 * WeChat profile, which goes out as the "weixinLogin" message (what 0, a QQUserBean) for the login
 * and binding screens.
 */
public class WXEntryActivity extends WXHandlerActivity {
    /**
     * Tags both requests, so OkHttpUtils can cancel them together by this tag.
     */
    private static final String TAG = "WXEntryActivity";

    // WeChat open platform: the app's credentials and the OAuth service
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    /**
     * Shared base for both OAuth endpoints; each request appends its own path.
     */
    private static final String SNS_HOST = "https://api.wechat.example/sns/";

    @Override
    public void onResp(BaseResp resp) {
        // Share and other non-sign-in responses need no handling here; the screen just closes.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            finish();
            return;
        }
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            // A user cancel gets its own toast; every other error code shows a general failure
            // message.
            ToastUtils.showS(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "已取消微信授权" : "微信授权失败");
            finish();
            return;
        }
        // A successful sign-in response is a SendAuth.Resp carrying the one-time code used for the
        // token exchange.
        requestToken(((SendAuth.Resp) resp).code);
    }

    private void requestToken(String code) {
        OkHttpUtils.get().tag(TAG).url(SNS_HOST + "oauth2/access_token")
                .addParams("appid", APP_ID)
                .addParams("secret", APP_SECRET)
                .addParams("code", code)
                .addParams("grant_type", "authorization_code")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        fail();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getString throws JSONException when a key is missing, for example in
                            // an error reply without access_token, and that ends in fail().
                            requestUserInfo(obj.getString("access_token"), obj.getString("openid"));
                        } catch (JSONException e) {
                            fail();
                        }
                    }
                });
    }

    private void requestUserInfo(String accessToken, String openId) {
        OkHttpUtils.get().tag(TAG).url(SNS_HOST + "userinfo")
                .addParams("access_token", accessToken)
                .addParams("openid", openId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        fail();
                    }

                    @Override
                    public void onResponse(String response) {
                        QQUserBean user = new QQUserBean(response);
                        // A null openid, or the marker value checked here, means no usable profile
                        // came back, so nothing is posted.
                        if (user.openid == null || user.openid.equals("wx-null")) {
                            fail();
                            return;
                        }
                        // Uses what 0, with the bean in arg_obj; listeners tell this message apart
                        // by its category.
                        EventBusMessage msg = new EventBusMessage(EventBusMessage.CATEGORY_WX_LOGIN, 0);
                        msg.arg_obj = user;
                        EventBus.getDefault().post(msg);
                        // The screen finishes only after the post, so the event is already sent
                        // when it closes.
                        finish();
                    }
                });
    }

    /**
     * Shared end for every failure in the chain: one toast, then close.
     */
    private void fail() {
        ToastUtils.showS("获取微信用户信息失败");
        finish();
    }
}

/*
 * Handles the Weibo SDK's authorization outcome. When the session is valid, it fetches the user's
 * profile using the token and uid, then hands the profile to the caller's OnSinaLoginListener.
 * Cancellation, SDK failure and a failed profile request only show a toast, and the listener is
 * not called.
 */
package com.zenreria.ui.listeners;

import android.support.annotation.NonNull;

import com.android.volley.VolleyError;
import com.zenreria.ui.bean.SinaUserBean;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.utils.ToastUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import org.json.JSONObject;

public class SinaLoginListener implements WbAuthListener {
    private Oauth2AccessToken mAccessToken;
    private OnSinaLoginListener listener;
    public static final String TAG = "SinaLoginListener";

    public SinaLoginListener( @NonNull  OnSinaLoginListener listener){
        this.listener = listener;
    }

    @Override
    public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
        mAccessToken = oauth2AccessToken;
        String uid = mAccessToken.getUid();
        // The profile request is sent only for a valid session. Otherwise the method returns
        // without calling anything.
        if (mAccessToken.isSessionValid()) {
            VU.get("https://api.weibo.com/2/users/show.json")
                    .addParams("access_token",mAccessToken.getToken())
                    .addParams("uid",mAccessToken.getUid())
                    .respListener(obj->{
                        // The raw JSON response is passed to SinaUserBean as a string for it to
                        // parse.
                        listener.loginSuccess(new SinaUserBean(obj.toString()));
                    })
                    .errorListener(e->{
                        ToastUtils.showS("个人信息获取失败!");
                    })
                    .execute();
        }
    }

    @Override
    public void cancel() {
        ToastUtils.showS("你取消了新浪登录!");
    }

    @Override
    public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
        ToastUtils.showS("新浪登录发生了未知异常");
    }

    public interface OnSinaLoginListener{
        public void loginSuccess(SinaUserBean bean);
    }
}

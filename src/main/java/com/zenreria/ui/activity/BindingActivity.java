/*
 * Shows the signed-in user's linked logins and lets the user link or unlink QQ, WeChat and Weibo
 * accounts, and see the phone and password status. Each onResume calls request(), which fetches
 * account info; response() then stores the three open ids and the isSet flag and fills the status
 * labels. Bind handlers either start a platform login when no id is stored or open a confirm
 * popup. The popup's delete click reads the shared position and openId fields to choose phone
 * unbinding or account unbinding. A successful bind or unbind calls request() again; QQ and Weibo
 * login results arrive through onActivityResult, and WeChat's through an EventBus message.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.security.ModifyPhoneAct;
import com.zenreria.ui.activity.security.PasswordAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.BindInfoEntity;
import com.zenreria.ui.bean.QQUserBean;
import com.zenreria.ui.bean.SinaUserBean;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.listeners.SinaLoginListener;
import com.zenreria.ui.utils.NetUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.MyPopupWindow;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BindingActivity extends AbsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "BindingActivity";
    View back;
    ListView listView;
    ArrayList<BindInfoEntity> mData;
    Tencent mTencent;
    private SsoHandler mSsoHandler;
    private PopupWindow popupWindow;
    private View ppw_bind;
    /**
     * Id of the account the pending popup acts on; onItemClick and the *_bind handlers set it, and
     * onClick reads it when delete is pressed.
     */
    private String openId;
    /**
     * Routes the delete click: 0 sends openId to unBindPhone, any other value sends it to unBind.
     */
    private int position;

    /**
     * Filled by response(); a JSON null from the server becomes Java null, which the bind handlers
     * treat as not yet linked.
     */
    private String qqOpenId;
    private String weixinOpenId;
    private String weiboOpenId;
    private TextView tv_wb_bind_status;
    private TextView tv_wx_bind_status;
    private TextView tv_qq_bind_status;
    private TextView tv_phoneNumber;
    private TextView tv_pwd;
    private LoadDialog dialog;
    /**
     * True only after response() saw a non-empty mobile other than the text "null"; startPwd
     * checks it.
     */
    private boolean isSet;


    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, BindingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected boolean getEnabled() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);

        // Without a connection the screen closes before any view, dialog or SDK setup runs.
        if (!NetUtils.isConnected(this)) {
            ToastUtils.showS("当前没有网络连接");
            finish();
            return;
        }

        initView();
        initData();
        initEvent();
    }


    /**
     * Opens the phone-change screen whether or not a number is set.
     */
    public void modify(View view) {
        ModifyPhoneAct.start(this);
    }

    private void initView() {
        back = findViewById(R.id.back);
        TextView tv_account = (TextView) findViewById(R.id.account);
        tv_account.setText(UserManager.getInstance().getUserID() + "");
        tv_wb_bind_status = (TextView) findViewById(R.id.wb_bind_status);
        tv_wx_bind_status = (TextView) findViewById(R.id.wx_bind_status);
        tv_qq_bind_status = (TextView) findViewById(R.id.qq_bind_status);
        tv_phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        tv_pwd = (TextView) findViewById(R.id.pwd);
        mData = new ArrayList<>();
        // The popup content is inflated once and reused by every popup that showPopupWindow
        // creates, so its delete listener is wired only here.
        ppw_bind = getLayoutInflater().inflate(R.layout.ppw_bind_cancel, null);
        ppw_bind.findViewById(R.id.delete).setOnClickListener(this);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mSsoHandler = new SsoHandler(this);

        // Shown only once; the first request() callback dismisses it, and later refreshes run
        // without a dialog.
        dialog = new LoadDialog(this, "正在加载中...");
        dialog.show();

    }

    private void initData() {
    }

    /**
     * Sends uid and uidSid to accountInfo and hands the JSON reply to response().
     */
    private void request() {
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/api/v2/user/accountInfo")
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .queue(MyApp.getQueue())
                .build()
                .getJson(new Response.Listener<JSONObject>() {
                             @Override
                             public void onResponse(JSONObject response) {
                                 // Any exception from logging or response() is only printed;
                                 // finally dismisses the dialog on both paths.
                                 try {
                                     Logger.json(response.toString());
                                     response(response);
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 } finally {
                                     if (dialog != null && dialog.isShowing()) {
                                         dialog.dismiss();
                                     }
                                 }
                             }
                         }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    /**
     * getJSONObject, getString and getBoolean throw JSONException for a missing key, which stops
     * the labeling partway; the open ids are compared with JSONObject.NULL so a JSON null is not
     * kept as the string "null".
     */
    private void response(JSONObject response) throws Exception {
        JSONObject results = response.getJSONObject("results");
        String mobile = results.getString("mobile");
        qqOpenId = results.get("qqOpenId") == JSONObject.NULL ? null : results.getString("qqOpenId");
        weixinOpenId = results.get("wxOpenId") == JSONObject.NULL ? null : results.getString("wxOpenId");
        weiboOpenId = results.get("wbOpenId") == JSONObject.NULL ? null : results.getString("wbOpenId");
        boolean hasLoginPass = results.getBoolean("hasLoginPass");
        if (hasLoginPass) {
            tv_pwd.setText("已设置");
        } else {
            tv_pwd.setText("");
        }

        // Masking example: "12345678901" gives start "123" and end "8901", shown as "123***8901";
        // a value shorter than four characters throws in substring and is caught by onResponse.
        if (!TextUtils.isEmpty(mobile) && !"null".equals(mobile)) {
            isSet = true;
            String start = mobile.substring(0, 3);
            String end = mobile.substring(mobile.length() - 4, mobile.length());
            tv_phoneNumber.setText(start + "***" + end);
        } else {
            tv_phoneNumber.setText("点击设置");

            isSet = false;
        }

        if (TextUtils.isEmpty(qqOpenId)) {
            tv_qq_bind_status.setText("未绑定");
        } else {
            tv_qq_bind_status.setText("已绑定");
        }

        if (TextUtils.isEmpty(weixinOpenId)) {
            tv_wx_bind_status.setText("未绑定");
        } else {
            tv_wx_bind_status.setText("已绑定");
        }

        if (TextUtils.isEmpty(weiboOpenId)) {
            tv_wb_bind_status.setText("未绑定");
        } else {
            tv_wb_bind_status.setText("已绑定");
        }

    }


    /**
     * Before the first response arrives, isSet is false, so only the toast is shown.
     */
    public void startPwd(View view) {
        if (isSet) {
            PasswordAct.start(this);
        } else {
            ToastUtils.showS("请先设置手机号");
        }
    }

    private void initEvent() {
        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // Dismisses the popup, then acts on the position stored when it opened; for position 0
            // the stored openId is sent as the mobile number.
            case R.id.delete:

                popupWindow.dismiss();
                if (position == 0) {
                    unBindPhone(openId);
                } else {
                    unBind(openId);
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        this.position = position;

        BindInfoEntity entity = mData.get(position);
        openId = entity.id;

        switch (position) {

            case 0://当前绑定手机号

                // null代表未绑定
                if (TextUtils.isEmpty(openId)) {
                    BindPhoneActivity.startActivity(this);
                } else {
                    showPopupWindow();
                }
                break;

            case 1:

                // null代表未绑定
                if (TextUtils.isEmpty(openId)) {
                    mTencent.login(this, "all", listener);
                } else {
                    showPopupWindow();
                }
                break;

            case 2:  // 微信授权结果经 eventBus 返回


                if (TextUtils.isEmpty(openId)) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "carjob_wx_login";
                    MyApp.getWxApi().sendReq(req);
                } else {
                    showPopupWindow();
                }

                break;

            case 3:

                if (TextUtils.isEmpty(openId)) {

                    mSsoHandler.authorize(new SinaLoginListener(new SinaLoginListener.OnSinaLoginListener() {
                        @Override
                        public void loginSuccess(SinaUserBean userBean) {

                            bindRequest(userBean.openId);

                        }
                    }));
                } else {
                    showPopupWindow();
                }
                break;


        }

    }

    /**
     * Reloads account info every time the screen comes back, for example after returning from
     * ModifyPhoneAct, PasswordAct or BindPhoneActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        request();
    }

    private void showPopupWindow() {

        // A new popup is built for each call; the field keeps the latest one so onClick can
        // dismiss it.
        popupWindow = new MyPopupWindow(this, ppw_bind);

        popupWindow.setAnimationStyle(R.style.ppwAlphaTheme);
        // back serves only as the anchor view; the popup is centered in the window.
        popupWindow.showAtLocation(back, Gravity.CENTER, 0, 0);
    }


    // 解除绑定
    private void unBind(String openId) {

        // Success means the raw body contains "true"; on success the labels are reloaded through
        // request(), and any other body shows a failure toast.
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/lianzai/AccountCtrl/unBindAccount")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("openId", openId)
                .build()
                .post(new Response.Listener<String>() {
                          @Override
                          public void onResponse(String response) {
                              if (response.contains("true")) {
                                  ToastUtils.showS("解绑成功");
                                  request();
                              } else {
                                  ToastUtils.showS("解绑失败");
                              }
                          }
                      }
                );

    }

    // 解除绑定手机号
    private void unBindPhone(String openId) {

        // The value goes out as the mobile parameter; only success gives feedback, and a failed
        // call shows nothing.
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/lianzai/AccountCtrl/unbindMobile")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("mobile", openId)
                .build()
                .post(new Response.Listener<String>() {
                          @Override
                          public void onResponse(String response) {
                              if (response.contains("true")) {
                                  ToastUtils.showS("解绑成功");
                                  request();
                              }
                          }
                      }
                );

    }

    /**
     * Position 1 makes a later delete go to unBind with the Weibo id; the open id from
     * SinaLoginListener is bound without a prefix.
     */
    public void wb_bind(View view) {
        this.position = 1;
        this.openId = weiboOpenId;

        if (TextUtils.isEmpty(openId)) {
            mSsoHandler.authorize(new SinaLoginListener(new SinaLoginListener.OnSinaLoginListener() {
                @Override
                public void loginSuccess(SinaUserBean userBean) {
                    bindRequest(userBean.openId);

                }
            }));
        } else {
            showPopupWindow();
        }
    }

    /**
     * The WeChat auth result does not return here; it comes back as the weixinLogin EventBus
     * message that onMainThread handles.
     */
    public void wx_bind(View view) {
        this.position = 1;
        this.openId = weixinOpenId;
        if (TextUtils.isEmpty(openId)) {

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "carjob_wx_login";
            MyApp.getWxApi().sendReq(req);
        } else {
            showPopupWindow();
        }
    }

    /**
     * The QQ login outcome reaches listener through Tencent.onActivityResultData in
     * onActivityResult.
     */
    public void qq_bind(View view) {
        this.openId = qqOpenId;
        this.position = 1;

        if (TextUtils.isEmpty(openId)) {

            mTencent.login(this, "all", listener);
        } else {
            showPopupWindow();
        }
    }

    /**
     * Shared by mTencent.login and onActivityResult; onComplete casts the result to JSONObject and
     * binds its openid with a "qq-" prefix. A failed cast or missing key is printed and nothing is
     * bound; onError and onCancel do nothing.
     */
    IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object o) {

            try {
                JSONObject jsonObject = (JSONObject) o;


                String openid = jsonObject.getString("openid");

                bindRequest("qq-" + openid);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {
        }
    };


    /**
     * Runs on the main thread; only category weixinLogin is handled, and its arg_obj is read as a
     * QQUserBean whose openid is bound as is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(EventBusMessage msg) {
        if (msg.category.equals("weixinLogin")) {
            QQUserBean qqUserBean = (QQUserBean) msg.arg_obj;
            bindRequest(qqUserBean.openid);
        }

    }

    /**
     * A body containing "true" shows success and reloads the labels; any other body is reported as
     * the account already being bound elsewhere.
     */
    private void bindRequest(final String openId) {

        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/lianzai/AccountCtrl/bindAccount")
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("openId", openId)
                .queue(MyApp.getQueue())
                .build()
                .post(new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        if (s.contains("true")) {
                            ToastUtils.showS("绑定成功");
                            request();
                        } else {
                            ToastUtils.showS("该账号已经被绑定");
                        }
                    }
                });
    }


    /**
     * Hands the result to the QQ SDK first so listener gets the login outcome, then to Weibo's
     * SsoHandler, which stays null if onCreate returned early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // QQ
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);

        // WB
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}

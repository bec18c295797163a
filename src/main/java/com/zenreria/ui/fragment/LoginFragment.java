/*
 * Drives the sign-in screen, with account and password login plus QQ, WeChat and Weibo third-party
 * login. Every path ends the same way: hand a UserBean to UserManager, then open EditInfoActivity
 * for new users or MainActivity for existing ones. The login button's text, enabled state and
 * triangle icon act as the shared "request in flight" flag, set through setLoginEnable. WeChat
 * results arrive on an EventBus event, so the fragment registers in onViewCreated and unregisters
 * in onDestroyView; QQ and Weibo results come back through their SDK listeners.
 */
package com.zenreria.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.EditInfoActivity;
import com.zenreria.ui.activity.FindOrRegisterActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.QQUserBean;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.listeners.AnimationListener;
import com.zenreria.ui.listeners.SinaLoginListener;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.MD5Utils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Hosts the login form; onViewCreated must run before any login path, because it creates mTencent,
 * the handler and the EventBus subscription.
 */
public class LoginFragment extends BaseFragment {
    public static final String TAG = "LoginFragment";

    @BindView(R.id.login_iv_head)
    ImageView loginIvHead;
    @BindView(R.id.login_et_username)
    EditText loginEtUsername;
    @BindView(R.id.login_et_password)
    EditText loginEtPassword;
    @BindView(R.id.login_tv_findpassword)
    TextView loginTvFindpassword;
    @BindView(R.id.login_tv_login)
    TextView loginTvLogin;
    @BindView(R.id.login_iv_weibo)
    ImageView loginIvWeibo;
    @BindView(R.id.login_iv_weixin)
    ImageView loginIvWeixin;
    @BindView(R.id.login_iv_qq)
    ImageView loginIvqq;
    @BindView(R.id.login_tv_register)
    TextView loginTvRegister;

    @BindView(R.id.login_iv_sanjiao)
    ImageView loginIvSanjiao;

    /**
     * Head images the avatar animation cycles through; showSrcIndex always indexes into this
     * array.
     */
    private int[] civSrcs = {R.mipmap.login_head_1
            , R.mipmap.login_head_2
            , R.mipmap.login_head_3};
    private int showSrcIndex = 0;
    /**
     * Static and shared across instances; onDestroy sets it to null so the animation loop knows to
     * stop posting.
     */
    private static Handler mHandler;
    /**
     * Set to the most recent fragment whose view was created, so getInstance returns null until
     * then.
     */
    private static LoginFragment instance;
    /**
     * Checked first in headIvAnimation so that a destroyed fragment no longer touches its views.
     */
    private boolean isDestroy = false;

    public static LoginFragment getInstance() {
        return instance;
    }

    /**
     * Alternates between two phases, and flag records which one comes next: false means fade the
     * current head out, true means swap to the next image and fade it in.
     */
    private Runnable headIvAnimation = new Runnable() {
        private boolean flag = false;

        @Override
        public void run() {
            if (!isDestroy) {

                // The image changes only at the start of the fade-in phase, so the swap happens
                // while the view is fully transparent.
                if (flag) {
                    showSrcIndex++;
                    // Wraps the index to the start, e.g. with three images the index goes 2 → 3
                    // and becomes 0.
                    showSrcIndex = (showSrcIndex >= civSrcs.length) ? 0 : showSrcIndex;
                    loginIvHead.setImageResource(civSrcs[showSrcIndex]);
                }
                Animation a = getAnimation(flag);
                a.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The listener reads flag after it has been toggled below, so after a
                        // fade-out it re-posts at once, and after a fade-in it waits 2000 ms.
                        if (mHandler != null) {
                            if (!flag) {
                                mHandler.postDelayed(headIvAnimation, 2000);
                            } else {
                                mHandler.post(headIvAnimation);
                            }
                        } else {
                            // With no handler the next phase runs directly; after onDestroy,
                            // isDestroy makes that call return immediately.
                            headIvAnimation.run();
                        }
                    }
                });
                // The toggle must come after the listener is attached, because the end callback
                // relies on seeing the updated value.
                flag = (!flag);
            }
        }
    };

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_login, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        mHandler = new Handler();

        // Must exist before qqLogin runs, because the QQ login button calls mTencent.login.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApp.getInstance());
        // Paired with the unregister in onDestroyView; that subscription is what lets
        // onHandlerMessage receive WeChat login results.
        EventBus.getDefault().register(this);
        instance = this;

        Glide.with(getActivity()).load(R.mipmap.login_head_gif).placeholder(R.mipmap.login_head_1).transform(new GlideCircleTransform(MyApp.getInstance())).into(loginIvHead);
    }

    private void initView() {
        // ACTION_DOWN shows the pressed triangle. ACTION_UP restores the enabled look before the
        // click is dispatched, so login() can then disable it again if the fields are filled.
        loginTvLogin.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                loginIvSanjiao.setImageResource(R.mipmap.icon_sanjiao_pressed);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                setLoginEnable(true);
            }
            // Returning false leaves the event unconsumed, so the view still performs its click
            // and reaches onClick.
            return false;
        });
    }

    /**
     * 登录头像渐变动画,时长1500毫秒
     */
    private Animation getAnimation(boolean flag) {
        // flag false gives alpha 1 → 0 (fade out), and true gives 0 → 1 (fade in).
        AlphaAnimation a = new AlphaAnimation((flag ? 0 : 1), ((!flag) ? 0 : 1));
        a.setDuration(1500);
        // Keeps the final alpha after the animation ends, so a faded-out head stays invisible
        // until the next phase.
        a.setFillAfter(true);
        return a;
    }

    @Override
    public void onDestroy() {
        isDestroy = true;
        super.onDestroy();
        // Cleared after super.onDestroy so that any pending animation callback falls back to the
        // direct run, which isDestroy then stops.
        mHandler = null;

    }

    @OnClick({R.id.login_tv_login
            , R.id.login_tv_findpassword
            , R.id.login_tv_register
            , R.id.login_iv_weibo
            , R.id.login_iv_weixin
            , R.id.login_iv_qq})
    public void onClick(View v) {
        Intent intnet;
        switch (v.getId()) {
            case R.id.login_tv_login:
                login();
                break;
            case R.id.login_tv_findpassword:
                intnet = new Intent(getActivity(), FindOrRegisterActivity.class);
                // The value 2 selects the find-password mode of FindOrRegisterActivity, while
                // register below passes 0.
                intnet.putExtra("FindOrRegisterActivity", 2);
                Utils.startActivity(getActivity(), intnet);
                break;
            case R.id.login_tv_register:
                intnet = new Intent(getActivity(), FindOrRegisterActivity.class);
                intnet.putExtra("FindOrRegisterActivity", 0);
                Utils.startActivity(getActivity(), intnet);
                break;
            case R.id.login_iv_weibo:
                weiboLogin();
                break;
            case R.id.login_iv_weixin:
                weixinLogin();
                break;
            case R.id.login_iv_qq:
                qqLogin();
                break;
        }
    }


    private Tencent mTencent;

    private void qqLogin() {
        Log.e(TAG, "QQLOGIN-----启动qq登录界面");
        // Requests the "get_user_info" scope; the result is delivered to qqLoginListener.
        mTencent.login(getActivity(), "get_user_info", qqLoginListener);
    }

    private void weixinLogin() {
        // The result does not come back here; it arrives later as an EventBus message with
        // category "weixinLogin", which onHandlerMessage handles.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "carjob_wx_login";
        MyApp.getWxApi().sendReq(req);
    }

    public SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;

    private void weiboLogin() {
        mSsoHandler = new SsoHandler(getActivity());
        // Once Weibo authorizes, it logs in to the backend with the returned openId; empty profile
        // fields are sent as "" instead of null.
        mSsoHandler.authorize(new SinaLoginListener((sinaUser) -> {//新浪微博登录的回调
            //登录成功获取用户信息,请求后台接口登录
            VU.post("https://backend.example/serial/MineCtrl/loginWithThirdParty").addParams("openId", sinaUser.openId)
                    .addParams("deviceToken", "android-" + MyApp.getInstance().getGETUI_ClientID())
                    .addParams("avatar", TextUtils.isEmpty(sinaUser.avatar) ? "" : sinaUser.avatar)
                    .addParams("nickName", TextUtils.isEmpty(sinaUser.nickName) ? "" : sinaUser.nickName)
                    .addParams("city", TextUtils.isEmpty(sinaUser.city) ? "" : sinaUser.city)
                    .addParams("sex", TextUtils.isEmpty(sinaUser.sex) ? "" : sinaUser.sex)
                    .addParams("sign", TextUtils.isEmpty(sinaUser.sign) ? "" : sinaUser.sign)
                    .respListener((response) -> {
                        JSONObject obj = (JSONObject) response;
                        try {
                            boolean success = obj.getBoolean("success");
                            if (success) {
                                String userStr = obj.getString("results");
                                UserBean userBean = MyApp.getGson().fromJson(userStr, UserBean.class);
                                // The openId is stored on the bean because the user JSON from the
                                // server is not relied on to carry it.
                                userBean.openId = sinaUser.openId;

                                UserManager.getInstance().logined(userBean);
                                // A new account is sent to complete its profile in
                                // EditInfoActivity; an existing one goes straight to the home
                                // screen through next().
                                boolean newUser = obj.getJSONObject("results").getBoolean("newUser");
                                if (newUser) {
                                    EditInfoActivity.start(getActivity());//完善用户资料
                                } else {
                                    next();
                                }
                            } else
                                ToastUtils.showS(obj.getString("message"));
                            // Runs whether or not the backend reported success, so the button is
                            // always usable again after a reply.
                            setLoginEnable(true);
                        } catch (Exception e) {
                            ToastUtils.showS("登录出现了未知的问题!");
                            setLoginEnable(true);
                        }
                    }).errorListener((error) -> {
                ToastUtils.showS("网络连接似乎出现了问题!");
                setLoginEnable(true);
            }).execute();

        }));
    }

    private void login() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String username = loginEtUsername.getText().toString().trim();
        String password = loginEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtils.showS("请输入账号及密码");
            setLoginEnable(true);
        } else {
            // Disables the button while the request is in flight, which stops repeated
            // submissions.
            setLoginEnable(false);
            // Only the MD5Utils hash of the password is sent. The callback's flag b must be true
            // for code to be examined: 0 means success, 1 a network failure, 2 bad credentials.
            UserManager.login(username, MD5Utils.encryptionPassword(password), (b, code, userBean) -> {
                if (b) {
                    switch (code) {
                        case 0://登录成功
                            // Saves the username and hashed password on the bean before it is
                            // handed to UserManager, so UserManager receives the credentials along
                            // with the profile.
                            userBean.setLogin_user(username);
                            userBean.setLogin_pass(MD5Utils.encryptionPassword(password));
                            UserManager.getInstance().logined(userBean);
                            next();
                            break;
                        case 1://网络连接错误
                            ToastUtils.showS("网络连接似乎出现了问题!");
                            break;
                        case 2://密码或者用户名错误
                            ToastUtils.showS("账号或密码错误!");
                            break;
                    }
                }
                // Runs for every outcome, including b false or an unlisted code, so the button
                // never stays stuck in its "logging in" state.
                setLoginEnable(true);
            });
        }
    }

    public IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.e(TAG, "QQLOGIN-----拿到回执");
            try {
                JSONObject jsonObject = (JSONObject) o;
                // Any missing key throws JSONException, which the outer catch swallows; in that
                // case no backend request is made and the button state is left unchanged.
                String openId = jsonObject.getString("openid");
                // 回执中须带有授权令牌及有效期
                jsonObject.getString("access_token");
                jsonObject.getString("expires_in");
                // Adds a prefix to the QQ openid before it is sent, e.g. "ABC" becomes "qq-ABC",
                // and the same prefixed value is stored on the bean.
                openId = "qq-" + openId;
                final String finalOpenId = openId;
                Log.e(TAG, "QQLOGIN-----openId:" + finalOpenId);
                // Only openId and deviceToken are sent. The request is tagged with TAG and run on
                // getQueue(), unlike the Weibo and WeChat requests, which use execute() with no
                // queue.
                VU.post("https://backend.example/serial/MineCtrl/loginWithThirdParty").tag(TAG).addParams("openId",finalOpenId).addParams("deviceToken", "android-" + MyApp.getInstance().getGETUI_ClientID()).respListener((response)->{
                    JSONObject resp=(JSONObject)response;
                    Log.e(TAG, "QQLOGIN-----启动qq调用接口成功:" + resp.toString());
                    try {
                        boolean success = resp.getBoolean("success");
                        if (success) {
                            String userStr = resp.getString("results");
                            JSONObject respJSONObject=resp.getJSONObject("results");
                            final UserBean userBean=MyApp.getGson().fromJson(userStr,UserBean.class);
                            userBean.openId = finalOpenId;

                            UserManager.getInstance().logined(userBean);
                            boolean newUser = respJSONObject.getBoolean("newUser");
                            if (newUser) {
                                EditInfoActivity.start(getActivity());//完善用户资料
                            } else {
                                next();
                            }
                        } else
                          ToastUtils.showS(resp.getString("message"));
                        setLoginEnable(true);
                    } catch (Exception e) {
                        ToastUtils.showS("登录出现了未知的问题!");
                        setLoginEnable(true);
                    }
                }).errorListener((error)->{
                    Log.e(TAG, "QQLOGIN-----启动qq调用接口失败:" + error.toString());
                    error.printStackTrace();
                    ToastUtils.showS("登录失败");
                    setLoginEnable(true);
                }).execute(getQueue());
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes together with the view, so WeChat events are not delivered once the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    final void setLoginEnable(boolean isEnable) {
        // The null checks let late network callbacks call this method without failing when the
        // bound views are not set.
        if (loginTvLogin != null) {
            loginTvLogin.setText((isEnable ? "开启生活连载之旅" : "正在登录.."));
            loginTvLogin.setEnabled(isEnable);
        }
        if (loginIvSanjiao != null) {
            loginIvSanjiao.setImageResource((isEnable ? R.mipmap.icon_sanjiao : R.mipmap.icon_sanjiao_pressed));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlerMessage(EventBusMessage msg) {//EventBus发布消息,订阅处理
        // Only the "weixinLogin" category is handled, and within it only what 0, the authorization
        // success; any other value is ignored.
        if ("weixinLogin".equals(msg.category)) {//当前是微信页面的分类消息
            switch (msg.what) {
                case 0://微信登录授权成功的回复
                    QQUserBean qqUser = (QQUserBean) msg.arg_obj;//获取授权后的用户信息(qqUser表示微信登录成功,请求后台接口登录/查询openid是否存在)
                    // The profile fields from the WeChat user are passed as they are, without the
                    // empty-to-"" substitution used for Weibo.
                    VU.post("https://backend.example/serial/MineCtrl/loginWithThirdParty").addParams("openId", qqUser.openid)
                            .addParams("deviceToken", "android-" + MyApp.getInstance().getGETUI_ClientID())
                            .addParams("avatar", qqUser.avatar)
                            .addParams("nickName", qqUser.nickName)
                            .addParams("city", qqUser.city)
                            .addParams("sex", qqUser.sex)
                            .respListener((response) -> {
                                JSONObject obj = (JSONObject) response;
                                try {
                                    boolean success = obj.getBoolean("success");
                                    if (success) {
                                        String userStr = obj.getString("results");
                                        UserBean userBean =MyApp.getGson().fromJson(userStr,UserBean.class);
                                        userBean.openId = qqUser.openid;

                                        UserManager.getInstance().logined(userBean);
                                        boolean newUser = obj.getJSONObject("results").getBoolean("newUser");
                                        if (newUser) {
                                            EditInfoActivity.start(getActivity());//完善用户资料
                                        } else {
                                            next();
                                        }
                                    } else
                                        ToastUtils.showS(obj.getString("message"));
                                    setLoginEnable(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showS("登录出现了未知的问题!");
                                    setLoginEnable(true);
                                }
                            }).errorListener((error) -> {
                        ToastUtils.showS("网络连接似乎出现了问题!");
                        setLoginEnable(true);
                    }).execute();
            }
        }
    }

    final void next() {//登录成功后进入首页
        L.e(TAG, "QQLOGIN---启动manActivity");
        // Returns quietly if the fragment is no longer attached, because both calls below need the
        // activity.
        if (getActivity() == null) return;
        Utils.startActivity(getActivity(), MainActivity.class);//跳转至首页
        // Finishes the host activity so that pressing back from the home screen does not return to
        // the login screen.
        getActivity().finish();//销毁登录界面
    }
}

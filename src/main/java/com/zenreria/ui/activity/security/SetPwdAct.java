/*
 * Sets or changes a password for a phone number. On open it requests an SMS code and runs a
 * 60-second resend countdown; on submit it checks the two password fields and posts the password
 * with the code. The int type given to start picks both the title and the endpoint from two
 * parallel arrays and sets the rules: 0 and 1 take any text of at least 6 characters, while 2 and
 * 3 take exactly 6 digits. The countdown thread reports through the static mHandler, and onDestroy
 * nulls it to stop the thread. On success the screen returns RESULT_OK with type to its caller.
 */
package com.zenreria.ui.activity.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.MD5Utils;
import com.zenreria.ui.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPwdAct extends BaseActivity implements TextWatcher {
    private static final String TAG = "SetPwdAct";
    private int type;

    /**
     * Starts the screen for result with request code 123. A type of -1 or an empty phoneNumber
     * makes onViewCreated finish at once; any other type indexes the four-entry titles and urls
     * arrays.
     */
    public static void start(Activity mContext, String phoneNumber, int type) {
        Intent intent = new Intent(mContext, SetPwdAct.class);
        intent.putExtra("type", type);
        intent.putExtra("phoneNumber", phoneNumber);
        if (!(mContext instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivityForResult(intent, 123);
    }


    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.title)
    FrameLayout title;
    @BindView(R.id.mHint1)
    TextView mHint1;
    @BindView(R.id.item_tv1)
    TextView itemTv1;
    @BindView(R.id.item_tv2)
    TextView itemTv2;
    @BindView(R.id.mHint2)
    TextView mHint2;
    @BindView(R.id.item_tv3)
    TextView itemTv3;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.verify)
    TextView verify;
    @BindView(R.id.pass1)
    EditText pass1;
    @BindView(R.id.pass2)
    EditText pass2;
    @BindView(R.id.code)
    EditText code;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.acitvity_set_pwd;
    }

    @Override
    public void onViewCreated() {
        // -1 is the default when the extra is absent, so it marks a launch that did not go through
        // start.
        type = getIntent().getIntExtra("type", -1);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        if (type == -1 || TextUtils.isEmpty(phoneNumber)) {
            finish();
            return;
        }
        // initView must run before initData because it creates mHandler, which the countdown
        // started by getCaptcha posts to.
        initView();
        initData();
    }

    private void initData() {
        flag = true;
        getCaptcha();
    }

    private String phoneNumber;

    private void getCaptcha() {
        // The button stays disabled from the request until a failure re-enables it or the
        // countdown ends, so a second tap cannot start a parallel request or countdown.
        time.setEnabled(false);
        VU.post("https://www.app-server.example/sms/SmsCtrl/getMobileCode").tag(TAG)
                .addParams("mobile", phoneNumber)
                .respListener(o -> {
                    JSONObject obj = (JSONObject) o;
                    try {
                        boolean success = obj.getBoolean("success");
                        if (success) {
                            // A thread posts t = 60, 59 … 1 as arg1, one per second, then
                            // re-enables the button after the last sleep, about 60 s in all.
                            // Nulling mHandler ends the loop early and skips the re-enable.
                            new Thread(() -> {
                                int t = 60;
                                while (mHandler != null && t > 0) {
                                    mHandler.obtainMessage(0, t, 1).sendToTarget();
                                    t--;
                                    SystemClock.sleep(1000);
                                }
                                if (mHandler != null)
                                    mHandler.post(() -> {
                                        time.setEnabled(true);
                                        time.setText("重新发送");
                                    });
                            }).start();
                            // Returning here keeps the button disabled during the countdown
                            // instead of reaching the re-enable below.
                            return;
                        }
                        // A false success shows the server's message and then falls through to
                        // re-enable the button.
                        ToastUtils.showS(obj.getString("message"));
                    } catch (Exception e) {
                        ToastUtils.showS("发生了未知问题,验证码发送失败!");
                    }

                    time.setEnabled(true);
                })
                .errorListener(volleyError -> {
                    ToastUtils.showS("网络连接似乎出现了问题!");
                    time.setEnabled(true);
                }).execute(mQueue);
    }

    private boolean flag;
    /**
     * Static, so the countdown thread reads its current value on each tick.
     */
    private static Handler mHandler;

    private void initView() {
        setTitleViewHeight(title);
        titleText.setText(titles[type]);
        // Keeps characters 1–3 and 8–11, e.g. 13812345678 becomes 138****5678; phoneNumber needs
        // at least 11 characters here.
        String phoneTemp = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, 11);
        mHint2.setText("请输入 " + phoneTemp + "收到的验证码");
        //监听 输入
        pass1.addTextChangedListener(this);
        pass2.addTextChangedListener(this);
        code.addTextChangedListener(this);
        // Called once with null to set the verify button's first state; afterTextChanged never
        // reads its argument.
        afterTextChanged(null);
        // Created on the UI thread, so handleMessage updates the countdown label there, with arg1
        // as the seconds left.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                time.setText(msg.arg1 + "秒后重发");
            }
        };
        // Payment types get numeric, masked input capped at 6 characters, which matches the
        // exact-length check in onClick.
        if (type > 1) {
            pass1.setInputType(InputType.TYPE_CLASS_NUMBER);
            pass2.setInputType(InputType.TYPE_CLASS_NUMBER);
            pass1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pass2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pass1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            pass2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            pass1.setMaxEms(6);
            pass2.setMaxEms(6);
        }
    }

    /**
     * Both arrays are indexed by type, so they must stay in step with one entry per allowed type.
     */
    private static String[] titles = {"设置登录密码", "修改登录密码", "设置支付密码", "修改支付密码"};
    private static String[] urls = {
            "https://www.app-server.example/api/v2/user/password",
            "https://www.app-server.example/api/v2/user/password",
            "https://www.app-server.example/api/v2/wallet/password",
            "https://www.app-server.example/api/v2/wallet/password"
    };

    @OnClick({R.id.back, R.id.verify, R.id.time})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.time:
                getCaptcha();
                break;
            // Checks stop at the first failure: the length rule for the type, then equal entries.
            // The code is only known to be non-empty, from the button's enabled state.
            case R.id.verify:
                String p1 = pass1.getText().toString();
                String p2 = pass2.getText().toString();
                String c = code.getText().toString();
                if (type <= 1) {
                    if (p1.length() < 6) {
                        ToastUtils.showS("登录密码最少为6位!");
                        break;
                    }
                } else {
                    if (p1.length() != 6) {
                        ToastUtils.showS("支付密码必须为6位数字!");
                        break;
                    }
                }
                if (!p1.equals(p2)) {
                    ToastUtils.showS("两次输入的密码不一致!");
                    break;
                }
                reSetPwd(c, p1);
                break;
        }
    }

    /**
     * Sends the user id and session, phone, code and the MD5Utils-processed password to the
     * endpoint for type. On success it hands type back with RESULT_OK and closes.
     */
    private void reSetPwd(String code, String password) {
        VU builder = VU.post(urls[type])
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("mobile", phoneNumber)
                .addParams("code", code)
                .addParams("password", MD5Utils.encryptionPassword(password))
                .respListener(o -> {
                    JSONObject obj = (JSONObject) o;
                    try {
                        if (obj.getBoolean("success")) {
                            ToastUtils.showS("密码修改成功");
                            Intent data = new Intent();
                            data.putExtra("type", type);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .errorListener(volleyError -> ToastUtils.showS("网络错误,修改失败!"));
        builder.execute(mQueue);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every field's watcher calls this, so verify is enabled only while all three fields are
        // non-empty.
        verify.setEnabled(pass1.getText().length() > 0 && pass2.getText().length() > 0 && code.getText().length() > 0);
    }

    @Override
    protected void onDestroy() {
        // Nulled before super, so the countdown thread's next null check ends its loop and skips
        // the final view update.
        mHandler = null;
        super.onDestroy();
    }
}

/*
 * A single activity runs a multi-step flow for changing or binding the account phone number, and
 * the integer "type" in the launching Intent picks the step. Type -1 loads account info and then
 * shows step 0, the masked current number, or step 3, binding when no number exists. Each step
 * relaunches this activity with the next type and finishes itself: 0 to 1 to 2, or 3 to 4, with
 * the entered number passed as "mobile". Code steps request an SMS code, run a countdown through
 * mHandler and submit the code, and success restarts at -1.
 */
package com.zenreria.ui.activity.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneAct extends BaseActivity {
    private static final String   TAG        = "ModifyPhoneAct";
    /**
     * These three arrays are indexed directly by type 0 to 4, so they must keep the same length
     * and step order; index 0 of inputHint is empty because step 0 shows no input.
     */
    private static final String[] titles     = {"手机号", "更换手机号", "接收验证码", "绑定手机号", "接收验证码"};
    private static final String[] verifyText = {"更换手机号", "下一步", "确定", "下一步", "确定"};
    private static final String[] inputHint  = {"", "请输入要更换的手机号", "请输入短信校验码", "请输入要绑定的手机号", "请输入短信校验码"};

    /**
     * Starting with -1 makes onViewCreated load the current number from the server instead of
     * opening a fixed step.
     */
    public static void start(Context mContext) {
        start(mContext, -1);
    }

    public static void start(Context mContext, int type) {
        Intent intent = new Intent(mContext, ModifyPhoneAct.class);
        intent.putExtra("type", type);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Carries the number typed in step 1 or 3 into the code step 2 or 4, which uses it for both
     * the SMS request and the final submit.
     */
    public static void start(Context mContext, int type, String mobile) {
        Intent intent = new Intent(mContext, ModifyPhoneAct.class);
        intent.putExtra("type", type);
        intent.putExtra("mobile", mobile);
        if (!(mContext instanceof Activity)) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_modify_phone;
    }

    @BindView(R.id.title)
    FrameLayout title;
    @BindView(R.id.titleText)
    TextView    titleText;
    @BindView(R.id.topHint)
    TextView    topHint;
    @BindView(R.id.code)
    FrameLayout code;
    @BindView(R.id.input)
    EditText    input;
    @BindView(R.id.codeTime)
    TextView    codeTime;
    @BindView(R.id.hint)
    TextView    hint;
    @BindView(R.id.phoneNumber)
    TextView    phoneNumber;
    @BindView(R.id.verify)
    TextView    verify;
    private int    type;
    private String mobile;

    @Override
    public void onViewCreated() {
        setTitleViewHeight(title);
        // A missing extra yields -1, which triggers the server lookup below.
        type = getIntent().getIntExtra("type", -1);
        mobile = getIntent().getStringExtra("mobile");
        if (type == -1) initData();
        else initView();
    }

    private void initData() {
        // Any failure (success false, a missing JSON field, or a network error) closes the screen
        // with a toast, so initView runs only after type has been set to 0 or 3.
        VU.get("https://www.app-server.example/api/v2/user/accountInfo")
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .respListener(o -> {
                    JSONObject obj = (JSONObject) o;
                    try {
                        L.e(TAG, obj.toString());
                        if (obj.getBoolean("success")) {
                            mobile = obj.getJSONObject("results").getString("mobile");
                            // For example, an empty mobile gives type 3 (bind), while
                            // "13800001111" gives type 0 (show and change).
                            if (TextUtils.isEmpty(mobile)) type = 3;
                            else type = 0;
                            initView();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finish();
                    ToastUtils.showS("请检查你的网络!");
                }).errorListener(e -> {
            finish();
            ToastUtils.showS("请检查你的网络!");
        }).execute(mQueue);
    }

    private void initView() {
        // The guards keep -1 from being used as an index; a type above 4 would still overrun the
        // arrays.
        if (type != -1) titleText.setText(titles[type]);
        if (type > 0) {
            input.setVisibility(View.VISIBLE);
            input.setHint(inputHint[type]);
        }
        if (type != -1) hint.setText(type == 2 || type == 4 ? "验证码" : "手机号");
        if (type != -1) verify.setText(verifyText[type]);
        if (type > 0) {
            //输入不为空时才可点击确认按钮
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The confirm button follows the input on every edit, enabled only while at
                    // least one character is present.
                    verify.setEnabled(s.length() > 0);
                }
            });
        }
        if (type == 0) {
            phoneNumber.setVisibility(View.VISIBLE);
            L.e(TAG, "mobile:" + mobile);
            // Masks the middle four digits, so "13812345678" is shown as "138****5678"; mobile
            // must have at least 11 characters or substring throws.
            phoneNumber.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, 11));
            verify.setEnabled(true);
            verify.setOnClickListener(v -> {
                // Step 0 only advances to step 1 and passes no number along.
                ModifyPhoneAct.start(this, 1);
                finish();
            });
        } else if (type == 1 || type == 3) {
            verify.setOnClickListener(v -> {
                String mobile = input.getText().toString();
                // Accepts 11 characters: "1", one character from the class, then nine digits;
                // "13812345678" passes and "12812345678" fails.
                if (!mobile.matches("^1[3|4|5|8|7][0-9]\\d{8}$")) ToastUtils.showS("请输入正确的手机号!");
                else {
                    // type + 1 maps step 1 to 2 and step 3 to 4, so change and bind share the same
                    // code-entry logic.
                    ModifyPhoneAct.start(this, type + 1, mobile);
                    finish();
                }
            });
        } else if (type == 2 || type == 4) {
            topHint.setVisibility(View.VISIBLE);
            code.setVisibility(View.VISIBLE);
            topHint.setText("请输入 " + mobile + " 收到的短信校验码");
            // The Handler exists only in code steps; the countdown thread checks it for null so it
            // can stop once the activity is destroyed.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // arg1 carries the remaining seconds sent by the countdown thread.
                    codeTime.setText(msg.arg1 + "秒后重发");
                }
            };
            codeTime.setOnClickListener(v -> getCaptcha());
            verify.setOnClickListener(v -> {
                String code = input.getText().toString();
                // The code must be exactly six characters before it is submitted.
                if (code.length() != 6) ToastUtils.showS("请输入正确的验证码!");
                else modifyPhone(code);
            });
            // The first SMS is requested as soon as the code step opens.
            getCaptcha();
        }
    }

    /**
     * The same endpoint serves both change and bind, using the mobile from the Intent. On success
     * it restarts at type -1 so the new number is reloaded and shown masked; on a server rejection
     * the server message is shown and the screen stays open for another try.
     */
    private void modifyPhone(String code) {
        VU.post("https://www.app-server.example/api/v2/user/mobile")
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("mobile", mobile)
                .addParams("code", code)
                .respListener(o -> {
                    JSONObject obj = (JSONObject) o;
                    try {
                        if (obj.getBoolean("success")) {
                            ToastUtils.showS("修改成功!");
                            ModifyPhoneAct.start(this);
                            finish();
                        } else ToastUtils.showS(obj.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showS("修改发生未知错误!");
                    }
                }).errorListener(e -> ToastUtils.showS("请检查你的网络!"))
                .execute(mQueue);
    }

    private Handler mHandler;

    public void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing mHandler makes the countdown loop exit at its next check and skips the final
        // re-enable post.
        mHandler = null;
        super.onDestroy();
    }

    /**
     * Disabling the resend view blocks duplicate requests until the countdown ends or the request
     * fails.
     */
    private void getCaptcha() {
        codeTime.setEnabled(false);
        VU.post("https://www.app-server.example/sms/SmsCtrl/getMobileCode").tag("ModifyPhoneAct").addParams("mobile", mobile)
                .respListener(o -> {
                    JSONObject obj = (JSONObject) o;
                    try {
                        boolean success = obj.getBoolean("success");
                        if (success) {
                            new Thread(() -> {
                                int t = 60;
                                while (mHandler != null && t > 0) {
                                    // Sends what 0 with arg1 as the remaining seconds, counting 60
                                    // down to 1, so sixty messages go out one second apart.
                                    mHandler.obtainMessage(0, t, 1).sendToTarget();
                                    t--;
                                    SystemClock.sleep(1000);
                                }
                                // After the countdown ends, the view is restored on the main
                                // thread, because this code runs on the background thread.
                                if (mHandler != null) mHandler.post(() -> {
                                    codeTime.setEnabled(true);
                                    codeTime.setText("重新发送");
                                });
                            }).start();
                            // Returning here leaves the view disabled, since the countdown thread
                            // re-enables it later.
                            return;
                        }
                        ToastUtils.showS(obj.getString("message"));
                    } catch (Exception e) {
                        ToastUtils.showS("发生了未知问题,验证码发送失败!");
                    }
                    // Reached after a server rejection or a parse error, so the user can request
                    // the code again at once.
                    codeTime.setEnabled(true);
                }).errorListener(error -> {
            ToastUtils.showS("网络连接似乎出现了问题!");
            codeTime.setEnabled(true);
        }).execute(mQueue);
    }
}

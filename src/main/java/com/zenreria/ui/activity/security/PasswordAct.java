/*
 * Shows whether the user has a login password and a payment password, and opens SetPwdAct to set
 * or change either one. Once the views are created, it fetches the account info using the user's
 * id and session. It stores the two flags and the mobile number in fields and labels both rows
 * from them; any failure closes the screen with a network toast. The click handler passes the
 * stored phone and a type code to SetPwdAct, and onActivityResult updates a flag and its label.
 * Until the fetch succeeds, both flags are false and the phone is null.
 */
package com.zenreria.ui.activity.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录密码与支付密码设置
 */

public class PasswordAct extends BaseActivity {
    @BindView(R.id.title)
    FrameLayout title;
    @BindView(R.id.mLoginPwdTv)
    TextView mLoginPwdTv;
    @BindView(R.id.mPayPwdTv)
    TextView mPayPwdTv;

    private static final String TAG = "PasswordAct";

    private boolean hasLoginPwd;
    private boolean hasPayPwd;
    private String phoneNumber;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, because starting
     * an activity from such a context requires a new task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PasswordAct.class);
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_password;
    }

    @Override
    public void onViewCreated() {
        setTitleViewHeight(title);
        getUserStatus();
    }

    /**
     * 获取用户密码信息
     */
    public void getUserStatus() {
        VU.get("https://www.app-service.example/api/v2/user/accountInfo")
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .respListener(resp -> {
                    JSONObject obj = (JSONObject) resp;
                    try {
                        // Only a true success fills the fields; a false success, or a missing key
                        // that throws JSONException, falls through to finish the screen with the
                        // toast.
                        if (obj.getBoolean("success")) {
                            JSONObject jsonObject = obj.getJSONObject("results");
                            hasLoginPwd = jsonObject.getBoolean("hasLoginPass");
                            hasPayPwd = jsonObject.getBoolean("hasPayPass");
                            phoneNumber = jsonObject.getString("mobile");
                            mLoginPwdTv.setText(hasLoginPwd ? "修改登录密码" : "设置登录密码");
                            mPayPwdTv.setText(hasPayPwd ? "修改支付密码" : "设置支付密码");
                            // Returns early so the success path skips the finish and toast at the
                            // end of the listener.
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finish();
                    ToastUtils.showS("请检查你的网络!");
                })
                .errorListener(error -> {
                    finish();
                    ToastUtils.showS("请检查你的网络!");
                }).execute(mQueue);
    }

    @OnClick({R.id.back, R.id.mLoginPwd, R.id.mPayPwd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.mLoginPwd:
                //登录密码
                SetPwdAct.start(this,phoneNumber,(hasLoginPwd?1:0));
                break;
            case R.id.mPayPwd:
                //提现密码
                SetPwdAct.start(this,phoneNumber,(hasPayPwd?3:2));
                break;
        }
    }

    /**
     * 获取密码设置后的反馈来显示UI
     */
    final static int REQUEST_CODE = 123;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 123 with RESULT_OK and non-null data; any other result leaves
        // the flags and labels as they are.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null){
            int type = data.getIntExtra("type",-1);
            if(type != -1){
                // Only codes 0 and 2, the set codes sent from onClick, mark a password as existing
                // and switch its label to the change text; 1, 3 or anything else is ignored.
                if(type == 0){
                    //登录密码设置
                    hasLoginPwd = true;
                    mLoginPwdTv.setText("修改登录密码");
                }else if(type == 2){
                    //提现密码设置
                    hasPayPwd = true;
                    mPayPwdTv.setText("修改支付密码");
                }
            }
        }
    }
}

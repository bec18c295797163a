/*
 * Collects an Alipay account from the user, who types it twice. After a confirmation dialog, it
 * posts the account to the wallet endpoint. The caller starts this screen for a result. On success
 * it receives RESULT_OK with the account under "account", and on failure the screen stays open
 * with a toast. Both inputs are trimmed and must be non-empty and equal before the dialog appears.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.ShowDialogFragment;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ToastUtils;

public class AlipayAccountActivity extends AbsActivity {
    public static final String TAG = "AlipayAccountActivity";


    @Override
    public String getTag() {
        return TAG;
    }


    /**
     * Uses startActivityForResult, so the caller's onActivityResult gets this request code back,
     * along with the account when the save succeeds.
     */
    public static void startActivity(Activity activity, int request) {
        Intent intent = new Intent(activity, AlipayAccountActivity.class);
        activity.startActivityForResult(intent, request);
    }

    private EditText edit_account;
    private EditText edit_affirmAccount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_account);
        initView();
    }

    private void initView() {
        edit_account = (EditText) findViewById(R.id.account);
        edit_affirmAccount = (EditText) findViewById(R.id.affirmAccount);

        TextView tv_dec = (TextView) findViewById(R.id.dec);
        // Colours three fixed character ranges of this exact hint text green. The start and end
        // indices count characters in this string, so changing the text means recomputing all
        // three ranges.
        SpannableString spannableString = new SpannableString("支付宝的账号格式为手机账号或邮箱，若两者都有，则优先填写邮箱的支付宝账号");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 9, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 14, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 28, 30, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_dec.setText(spannableString);
        tv_dec.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void back(View v) {
        finish();
    }

    /**
     * Checks in order for an empty account, an empty confirmation and a mismatch. The first
     * failure shows its toast and returns before any dialog or request.
     */
    public void commit(View v) {
        final String account = edit_account.getText().toString().trim();
        String affirmAccount = edit_affirmAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showS("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(affirmAccount)) {
            ToastUtils.showS("请再次输入账号");
            return;
        }
        if (!account.equals(affirmAccount)) {
            ToastUtils.showS("两次账号不一样");
            return;
        }
        // The dialog is the screen width minus 60dp wide and wraps its content in height, the same
        // sizing the achievement dialogs use.
        int width = ScreenUtils.getWidth(this) - DensityUtils.dp2px(this, 60f);
        final ShowDialogFragment showDialogFragment = ShowDialogFragment.getInstance(R.layout.dialog_alipay, width, WindowManager.LayoutParams.WRAP_CONTENT);
        showDialogFragment.show(getSupportFragmentManager(), "ShowDialogFragment");
        // The dialog only asks for confirmation. Nothing is sent until its own commit button is
        // tapped.
        showDialogFragment.setOnCallback(new ShowDialogFragment.Callback() {
            @Override
            public void onViewCreated(View view) {
                view.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the request, so the user can tap the
                        // screen again while the request is in flight.
                        showDialogFragment.dismiss();
                        // Sends the stored user id, session value and trimmed account as a POST
                        // whose response is read as a raw string.
                        VolleyUtils.init().queue(MyApp.getQueue())
                                .url("https://www.app-host.example/api/v2/wallet/setWallet")
                                .add("uid", UserManager.getInstance().getUserID())
                                .add("uidSid", UserManager.getInstance().getUserSid())
                                .add("aliPayAccount", account)
                                .build()
                                .post(new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {
                                        // Success means the raw response text contains "true"
                                        // anywhere. On success the account goes back to the caller
                                        // in the result intent and the screen closes.
                                        if (response.contains("true")) {
                                            Intent intent = new Intent();
                                            intent.putExtra("account", account);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            ToastUtils.showS("设置账户失败");
                                        }
                                    }
                                });
                    }
                });
            }
        });

    }
}

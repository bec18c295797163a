/*
 * Lets the user withdraw an amount no larger than the one passed by the caller. startActivity puts
 * that amount in the "money" extra, and initView reads it into maxMoney. commit checks the typed
 * amount against 20 and maxMoney before posting it to the wallet withdraw endpoint. A TextWatcher
 * on the amount field rewrites the text while it is typed, so it keeps at most two decimal places
 * and no stray leading zero. The account row is filled in when the account screen, started with
 * request code 10, returns RESULT_OK with an "account" extra.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends AbsActivity {
    public static final String TAG = "WithdrawActivity";
    private EditText edit_withdrawMoney;
    private View hintInfo;
    private TextView tv_name;
    private TextView tv_account;
    /**
     * The upper limit, kept as text from the "money" extra; commit parses it with Double.valueOf
     * on every submit.
     */
    private String maxMoney;

    @Override
    public String getTag() {
        return TAG;
    }

    public static void startActivity(Activity activity, String money) {
        Intent intent = new Intent(activity, WithdrawActivity.class);
        intent.putExtra("money", money);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initView();
        initEvent();
    }

    private void initView() {
        edit_withdrawMoney = (EditText) findViewById(R.id.withdrawMoney);
        hintInfo = findViewById(R.id.hintInfo);
        tv_name = (TextView) findViewById(R.id.name);
        tv_account = (TextView) findViewById(R.id.account);
        maxMoney = getIntent().getStringExtra("money");
    }

    private void initEvent() {
        edit_withdrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // keep at most two digits after the decimal point
                if (s.toString().contains(".")) {
                    // Counts the characters after the point. For "1.234" that is 5 - 1 - 1 = 3, so
                    // the text is cut at the point's index plus 3, giving "1.23", and the caret is
                    // moved to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // setText fires this watcher again with the shortened text, which then
                        // passes the check, so the rewrite stops after one round.
                        edit_withdrawMoney.setText(s);
                        edit_withdrawMoney.setSelection(s.length());
                    }
                }

                // Only a lone point, after trimming, matches. It becomes "0.", with the caret
                // placed after the point at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    edit_withdrawMoney.setText(s);
                    edit_withdrawMoney.setSelection(2);
                }

                // A leading zero followed by more characters is normalised unless the point sits
                // right after it. So "0.5" and a single "0" are left alone, while "00.5" is parsed
                // to 0.5 and shown as "0.5".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1
                        && s.toString().indexOf(".") != 1) {
                    Double aDouble = Double.valueOf(s.toString());

                    // Double's string form carries a point, so "05" first becomes "5.0" here; the
                    // branch below then replaces it using the original text held in s.
                    edit_withdrawMoney.setText(aDouble + "");
                    // When there was no point, the leading zero is dropped, so "05" finally
                    // shows as "5".
                    if (!s.toString().contains(".")) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            edit_withdrawMoney.setText(s.subSequence(1, s.length()));
                            edit_withdrawMoney.setSelection(edit_withdrawMoney.getText().length());
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void back(View v) {
        finish();
    }

    /**
     * Validation runs in order: empty text, then below 20, then above maxMoney, and only input
     * passing all three reaches the request. With maxMoney "100", "15" is rejected as too small,
     * "150" as over the limit, and "50" is posted.
     */
    public void commit(View v) {
        String money = edit_withdrawMoney.getText().toString();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showL("请输入金额");
        } else if (Double.valueOf(money) < 20) {
            ToastUtils.showS("提现金额不可低于20元");
        } else if (Double.valueOf(money) > Double.valueOf(maxMoney)) {
            ToastUtils.showL("超出可提金额");
        } else {
            // Posts uid, session id, drawType "1" and the amount as a double; the listener acts
            // only on the "success" flag of the JSON reply.
            VolleyUtils.init()
                    .queue(MyApp.getQueue())
                    .url("https://www.serial-app.example/api/v2/wallet/withDraw")
                    .add("uid", UserManager.getInstance().getUserID())
                    .add("uidSid", UserManager.getInstance().getUserSid())
                    .add("drawType", "1")
                    .add("money", Double.valueOf(money).doubleValue())
                    .build().postJson(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // On success the screen closes after the toast. On a false flag it stays
                        // open so the user can try again. A reply without "success" only logs the
                        // JSONException.
                        if (response.getBoolean("success")) {
                            ToastUtils.showL("提现成功，1-2个工作日到账");
                            finish();
                        } else {
                            ToastUtils.showL("提现失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void alipayAccount(View v) {
        // Request code 10 must match the check in onActivityResult for the chosen account to be
        // shown.
        AlipayAccountActivity.startActivity(this, 10);

    }

    public void withdrawRecord(View v) {
        WithdrawRecordActivity.startActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for code 10 with RESULT_OK swaps the hint for the name and account rows.
        // The name comes from the current user's nickname, not from the returned data.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                String account = data.getStringExtra("account");
                hintInfo.setVisibility(View.GONE);
                tv_name.setVisibility(View.VISIBLE);
                tv_account.setVisibility(View.VISIBLE);
                tv_name.setText(UserManager.getInstance().getNickName());
                tv_account.setText(account);
            }
        }
    }
}

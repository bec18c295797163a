/*
 * Lets the user write a short recommendation message for a plan stage and submit it. start packs
 * planUid, planId and stageId into extras, which onCreate reads back. confirm posts them together
 * with the current user's uid and uidSid and the typed text. On each text change the remaining
 * allowance is shown, and the text is trimmed once it exceeds 28 units.
 */
package com.zenreria.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.ChineseUtils;
import com.zenreria.ui.utils.ToastUtils;

import org.json.JSONObject;

public class Rec1Activity extends AbsActivity implements TextWatcher {
    private static final String TAG = "Rec1Activity";
    private String planUid;
    private String planId;
    private String stageId;
    @Override
    protected boolean getStatusAlpha() {
        return true;
    }

    private EditText editText;
    private TextView tv_sum;
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Entry point that puts the three ids into the intent under the same keys onCreate reads.
     */
    public static void start(Context context,String planUid,String planId,String stageId) {
        Intent starter = new Intent(context,Rec1Activity.class);
        starter.putExtra("planUid",planUid);
        starter.putExtra("planId",planId);
        starter.putExtra("stageId",stageId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec1);
        Intent intent = getIntent();
        planUid = intent.getStringExtra("planUid");
        planId = intent.getStringExtra("planId");
        stageId = intent.getStringExtra("stageId");
        editText = (EditText) findViewById(R.id.edit);
        tv_sum = (TextView) findViewById(R.id.sum);
        editText.addTextChangedListener(this);
    }

    /**
     * Takes a View so it can act as a click handler; it simply closes the screen.
     */
    public void cancel(View view) {
        finish();
    }

    public void confirm(View view) {
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/serial/UserRecommendStageCtrl/recommendStage")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("planUid",planUid)
                .add("message",editText.getText().toString()+"")
                .add("planId",planId)
                .add("stageId",stageId)
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d(response);
                        // Any response containing the substring true counts as success. Otherwise
                        // the server's message field is toasted. The activity finishes in both
                        // cases, but it stays open if the JSON can't be parsed.
                        if (response.contains("true")) {
                            ToastUtils.showS("推荐成功");
                            finish();
                        } else {
                            try {
                                JSONObject jsObject = new JSONObject(response);
                                String message = jsObject.getString("message");
                                ToastUtils.showS(message);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int max = 28;
        String str = s.toString();
        // len is the value from ChineseUtils.Chinese halved and rounded up. If that value is 57,
        // len is ceil(28.5) = 29 and the counter shows +-1. If it is 40, len is 20 and the counter
        // shows +8.
        int len = (int) Math.ceil(ChineseUtils.Chinese(str) / 2.0);
        tv_sum.setText(String.format("+%s", max - len));
        if (len > max) {
            ToastUtils.showS("最多只能输入"+max+"个字哦");
            // Removes (len − max) characters from the end; with len 29, one character goes.
            // setText fires onTextChanged again, which recomputes len from the shortened text.
            str = str.substring(0, str.length() - (len - max));
            editText.setText(str);
            // While over the limit, LengthFilter caps input at 28 characters. Below the limit the
            // cap is lifted to Integer.MAX_VALUE. When len equals max, the filters are left as
            // they are.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        } else if (len < max) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

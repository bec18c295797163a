/*
 * Lets the user edit their nickname, send it to the server and hand the new name back to the
 * caller. The caller launches it through startActivity with the current name, which is prefilled
 * in the field. A watcher keeps the input within a character budget while the user types. The
 * commit button posts the text; on a 200 code it updates the user held by UserManager, puts the
 * name in the result and finishes.
 */
package com.zenreria.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.ChineseUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.LoadDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人昵称
 * --->我的_编辑个人资料
 *
 */
public class EditNameActivity extends AbsActivity implements View.OnClickListener, TextWatcher{

    public final static String TAG = "EditNameActivity";
    private View back, commit;
    private EditText edit_name;

    /**
     * Nickname passed in by the caller; it is used only to prefill the field.
     */
    private String name;
    /**
     * Logged-in user read in initView; its uidSid and uid go into the request, and its nickname is
     * updated on success.
     */
    private UserBean user;

    private static final String KEY_EXTRA_NAME = "name";
    private LoadDialog dialog;

    /**
     * Opens this screen for a result; after a successful save the caller's onActivityResult gets
     * RESULT_OK with the new nickname under the "name" extra.
     */
    public static void startActivity(Activity context, String name, int requestCode) {
        Intent starter = new Intent(context, EditNameActivity.class);
        starter.putExtra(KEY_EXTRA_NAME, name);
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);
        initView();
        initData();
        initEvent();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        back = findViewById(R.id.back);
        edit_name = (EditText) findViewById(R.id.name);
        commit = findViewById(R.id.commit);
        name = getIntent().getStringExtra(KEY_EXTRA_NAME);
        user = UserManager.getInstance().getUser();
    }

    private void initData() {
        edit_name.setText(name);
        // Puts the cursor after the prefilled text so typing appends to it.
        edit_name.setSelection(edit_name.getText().toString().length());
    }

    private void initEvent() {
        back.setOnClickListener(this);
        commit.setOnClickListener(this);

        edit_name.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.commit:
                // A new dialog is made for each commit; the finally block below dismisses it
                // whether or not the response parses.
                dialog = new LoadDialog(this, "姓名修改中...");
                dialog.show();

                String url = "https://www.app.example/api/v2/user/editNick";
                String tag = TAG;
                // The nickname sent is the field's text at the moment of the tap; the callback
                // reads the field again after the request returns.
                VolleyUtils.init().tag(tag).url(url).queue(MyApp.getQueue())
                        .add("uidSid", user.getUidSid()).add("uid", String.valueOf(user.getUid())).add("nickName", edit_name.getText().toString())
                        .build().postJson(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getInt and getString throw JSONException if either key is missing,
                            // which skips both branches and only prints the stack trace.
                            int code = response.getInt("code");
                            String message = response.getString("message");
                            if (code == 200) {
                                ToastUtils.showS("修改成功");
                                user.setNickName(edit_name.getText().toString());
                                // Both the cached UserBean and UserManager's name are updated, so
                                // other screens reading either one see the new nickname.
                                UserManager.getInstance().setName(edit_name.getText().toString());
                                //交换数据给前一界面
                                Intent intent = new Intent();
                                intent.putExtra("name", edit_name.getText().toString());
                                setResult(RESULT_OK, intent);
                                EditNameActivity.this.finish();
                            } else {
                                ToastUtils.showS(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                });

                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Halves the value returned by ChineseUtils.Chinese and rounds up; a result of 31 gives
        // ceil(15.5) = 16, which is over the limit of 15.
        int count = (int) Math.ceil(ChineseUtils.Chinese(s.toString()) / 2.0);
        if (count > 15) {
            // 昵称字数不能超过15
            // 超出部分删除
            ToastUtils.showS("最多只能输入15个字哦");
            // Removes count - 15 characters from the end, so with count 16 one character goes;
            // because this watcher is still attached, the setText calls afterTextChanged again
            // with the shorter text.
            edit_name.setText(s.toString().substring(0, s.toString().length() - (count - 15)));
            // Over the limit, the length cap drops to 15 so the trimmed text cannot grow again.
            // It is set after the text, so that 30 Latin letters are not cut to 15.
            edit_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
        } else {
            // 中文占两个字数  因此总字数中文占一个为30
            edit_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
        }
    }
}

/*
 * Lets the user edit a short text under a heading the caller supplies, and returns the edited
 * text. The caller passes the current text and the heading through startActivity. A watcher shows
 * how many of 18 units remain and trims anything past that. The commit button hides the keyboard
 * and returns the text under the "data" extra with RESULT_OK; back finishes without setting a
 * result.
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
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.utils.ChineseUtils;
import com.zenreria.ui.utils.KeyboardUtils;
import com.zenreria.ui.utils.ToastUtils;

/**
 * 编辑标题界面
 */
public class EditTitleActivity extends AbsActivity implements View.OnClickListener {

    public final static String TAG = "EditTitleActivity";
    public static final String KEY_EXTRA_GOAL = "goal";
    EditText edit_goal;
    View back, commit;
    TextView tv_count;

    /**
     * goal prefills the input and title is shown as the heading; the result arrives in the
     * caller's onActivityResult with this requestCode.
     */
    public static void startActivity(Activity activity, String goal, String title, int requestCode) {
        Intent starter = new Intent(activity, EditTitleActivity.class);
        starter.putExtra(KEY_EXTRA_GOAL, goal);
        starter.putExtra("title", title);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_title);
        initView();
        initData();
        initEvent();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        back = findViewById(R.id.back);
        commit = findViewById(R.id.commit);
        edit_goal = (EditText) findViewById(R.id.goal);
        tv_count = (TextView) findViewById(R.id.count);
        TextView tv_title = (TextView) findViewById(R.id.title);
        String goal = getIntent().getStringExtra(KEY_EXTRA_GOAL);
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        edit_goal.setText(goal);
        // Puts the cursor at the end of the prefilled text.
        edit_goal.setSelection(edit_goal.getText().toString().length());
    }

    private void initData() {
        edit_goal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mtext = s.toString();
                // Units used are the value from ChineseUtils.Chinese halved and rounded up, so 35
                // gives 18 and 37 gives 19.
                int a = (int) Math.ceil(ChineseUtils.Chinese(mtext)/2.0);
                // Shows the units left with a plus sign: with a = 5 the label reads +13, and past
                // the limit the number turns negative until the trim below runs.
                tv_count.setText(String.format("+%s", 18-a));
                if (a > 18) {
                    //字数不能超过18
                    ToastUtils.showS("最多只能输入18个字哦");
                    //超出部分删除
                    mtext = mtext.substring(0, mtext.length() - (a - 18));
                    edit_goal.setText(mtext);
                    // Once trimmed, the field is capped at 18 characters; the else branch lifts
                    // the cap when the count drops under 18, and at exactly 18 the current filter
                    // stays.
                    edit_goal.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
                } else if (a < 18) {
                    edit_goal.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.MAX_VALUE) });
                }

            }
        });
    }

    private void initEvent() {
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.commit:
                KeyboardUtils.closeKeyboard(edit_goal, this);
                Intent intent = new Intent();
                // Returns the field's text as it stands after any trimming by the watcher.
                intent.putExtra("data", edit_goal.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}

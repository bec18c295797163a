/*
 * Edits a short text under a title supplied by the caller and hands the result back through
 * setResult. The caller starts it with startActivityForResult. Commit returns the text under the
 * "data" extra with RESULT_OK, while back finishes without setting a result. A text watcher keeps
 * a remaining-count label up to date and caps input at 56 units, where the count is derived from
 * ChineseUtils.Chinese.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

//编辑简介
public class EditDecActivity extends AbsActivity implements View.OnClickListener {
    public static final String TAG = "EditDecActivity";
    EditText edit_dec;
    View commit;
    View back;
    TextView tv_count;          //还能输入多少字

    public static final String KEY_EXTRA_DEC = "dec";


    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_dec);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        back=findViewById(R.id.back);
        commit=findViewById(R.id.commit);
        edit_dec = (EditText) findViewById(R.id.dec);
        tv_count = (TextView) findViewById(R.id.count);
        commit = findViewById(R.id.commit);
        TextView tv_title= (TextView) findViewById(R.id.title);
        String dec = getIntent().getStringExtra(KEY_EXTRA_DEC);
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        edit_dec.setText(dec);
        // Puts the cursor at the end of the prefilled text.
        edit_dec.setSelection(edit_dec.getText().toString().length());
    }
    //编辑字数监听
    private void initData() {
        edit_dec.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                int a = (int) ChineseUtils.Chinese(str);
                // 换算成字数，上限56
                int c = (int) Math.ceil(a / 2.0);
                tv_count.setText(String.format("+%s", 56 - c));
                if (c > 56) {
                    ToastUtils.showS("最多只能输入56个字哦");
                    // 截掉超出的部分
                    str = str.substring(0, str.length() - (c - 56));
                    edit_dec.setText(str);
                    //限制最多字数
                    edit_dec.setFilters(new InputFilter[]{new InputFilter.LengthFilter(56)});
                }else if (c < 56) {
                    edit_dec.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
                }
            }
        });
    }

    private void initEvent() {
        back.setOnClickListener(this);
        commit.setOnClickListener(this);

    }
    /**
     * request is the request code the caller receives back in onActivityResult.
     */
    public static void startActivity(FragmentActivity activity,String dec,String title,int request){
        Intent intent=new Intent(activity,EditDecActivity.class);
        intent.putExtra(KEY_EXTRA_DEC,dec);
        intent.putExtra("title",title);
        activity.startActivityForResult(intent,request);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.commit:
                // The keyboard is closed before the screen finishes, so it does not stay up over
                // the caller.
                KeyboardUtils.closeKeyboard(edit_dec,this);
                Intent intent=new Intent();
                intent.putExtra("data",edit_dec.getText().toString());
                setResult(Activity.RESULT_OK,intent);
                finish();

                break;
        }
    }
}

/*
 * Shows a single text box for editing one piece of text under a title given by the caller, and
 * returns the trimmed text. start passes the title and optional current text, and launches the
 * screen with request code 321. commit returns the text in the "desc" extra with RESULT_OK, and
 * back closes the screen without setting a result.
 */
package com.zenreria.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.utils.ToastUtils;

public class EditTextAct extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.title)
    FrameLayout title;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.commit)
    TextView commit;
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.mEditText)
    EditText mEditText;

    public static void start(Activity mActivity, String title, String desc) {
        Intent intent = new Intent(mActivity, EditTextAct.class);
        intent.putExtra("title",title);
        // An empty desc is not put in the intent, so onViewCreated receives null and the box
        // starts empty.
        if (!TextUtils.isEmpty(desc)){
            intent.putExtra("desc", desc);
        }
        mActivity.startActivityForResult(intent, 321);
    }

    private final static String TAG = "EditTextAct";
    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_shop_edit_desc;
    }

    @Override
    public void onViewCreated() {
        setTitleViewHeight(title);
        String desc = getIntent().getStringExtra("desc");
        String text = getIntent().getStringExtra("title");
        titleText.setText(text);
        mEditText.setText(desc);
        // Puts the cursor after the existing text so typing continues at the end.
        if (!TextUtils.isEmpty(desc)){
            mEditText.setSelection(desc.length());
        }
        back.setOnClickListener(this);
        commit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.commit:
                String desc = mEditText.getText().toString().trim();
                // Input that is empty or only whitespace is rejected with a toast, so the caller
                // never receives an empty "desc".
                if (TextUtils.isEmpty(desc)){
                    ToastUtils.showS("内容不能为空!");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("desc", desc);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }
}

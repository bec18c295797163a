/*
 * Edits a signature and returns it, trimmed, to the Activity that started this screen for a
 * result. The counter watcher is attached before the incoming text is filled in, so the setText
 * call also triggers the first counter update. Only the commit button sets RESULT_OK.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.zenreria.ui.R;

/**
 * Edits the personal signature; the result carries it as "sign".
 */
public class SignActivity extends BaseActivity {
    private static final String TAG = "SignActivity";
    /**
     * Used both to cut the incoming signature and as the total shown in the counter.
     */
    private static final int MAX_LENGTH = 30;

    private EditText editText;

    public static void startActivity(Activity activity, String sign, int requestCode) {
        Intent intent = new Intent(activity, SignActivity.class);
        intent.putExtra("sign", sign);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_sign;
    }

    @Override
    public void onViewCreated() {
        setTitleViewHeight(findViewById(R.id.title_fl));
        editText = (EditText) findViewById(R.id.edit);
        TextView count = (TextView) findViewById(R.id.count);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int c, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int c) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the prefill below; 12 characters show as 12/30.
                count.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
        String sign = getIntent().getStringExtra("sign");
        if (sign != null) {
            // A 35-character signature is cut to its first 30 characters before it is shown.
            if (sign.length() > MAX_LENGTH) sign = sign.substring(0, MAX_LENGTH);
            editText.setText(sign);
            // Puts the cursor after the prefilled text so typing continues at the end.
            editText.setSelection(sign.length());
        }
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.commit).setOnClickListener(v -> {
            Intent data = new Intent();
            // Trimmed, so a signature made only of spaces comes back as an empty string.
            data.putExtra("sign", editText.getText().toString().trim());
            setResult(RESULT_OK, data);
            finish();
        });
    }
}

/*
 * Shows a screen whose title comes from the "title" query parameter of the launching intent's data
 * URI. Clicking the back view, the only view with a listener here, closes it.
 */
package com.zenreria.ui.group.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;

public class ConversationActivity extends AbsActivity implements View.OnClickListener {
    public static final String TAG = ConversationActivity.class.getSimpleName();

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        // The launching intent must carry a data URI, because its value is used here without a
        // check.
        Uri uri = getIntent().getData();
        String title = uri.getQueryParameter("title");
        TextView tv_title = findViewById(R.id.title);
        View back = findViewById(R.id.back);
        tv_title.setText(title);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}

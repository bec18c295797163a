/*
 * Displays the activity_remark layout; back takes a View so it fits a click handler, and it only
 * finishes the activity.
 */
package com.zenreria.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.zenreria.ui.R;

public class RemarkActivity extends AbsActivity {
    private static final String TAG = "RemarkActivity";

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
    }

    public void back(View view) {
        finish();
    }
}

/*
 * Declares a screen that supplies its tag and the activity_select_serial layout to the base class
 * hooks and does nothing once views exist.
 */
package com.zenreria.ui.activity;

import com.zenreria.ui.R;

public class SelectSerialActivity extends BaseActivity{


    private static final String TAG = "SelectSerialActivity";

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_select_serial;
    }

    @Override
    public void onViewCreated() {

    }

}

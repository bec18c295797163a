/*
 * Screen that gives BaseActivity its log tag and layout id and does no further setup once its view
 * is created.
 */
package com.zenreria.ui.activity;

import com.zenreria.ui.R;

public class PeopleFromWishPraisedActivity extends BaseActivity {
    @Override
    public String setTag() {
        return TAG;
    }

    private static final String TAG = "PeopleFromWishPraisedActivity";

    @Override
    public int getContentViewID() {
        return R.layout.activity_perple_from_wish_praised;
    }

    @Override
    public void onViewCreated() {
    }
}

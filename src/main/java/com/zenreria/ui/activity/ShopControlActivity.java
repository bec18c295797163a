/*
 * Shows shop control pages as tabs. onCreate gives the ViewPager a ShopControlAdapter and then
 * links the TabLayout to it, so the tabs follow the adapter's pages, and back closes the screen.
 */
package com.zenreria.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenreria.ui.R;
import com.zenreria.ui.adapter.ShopControlAdapter;

public class ShopControlActivity extends AbsActivity {
    private static final String TAG = "ShopControlActivity";
    private TabLayout tabLayout;
    private ViewPager viewPager;


    public static void start(Context context) {
        Intent starter = new Intent(context, ShopControlActivity.class);
        context.startActivity(starter);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_control);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new ShopControlAdapter(getSupportFragmentManager()));

        // Runs after setAdapter so the tabs are built from the adapter's page titles and kept in
        // sync with swipes.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void back(View view) {
        finish();
    }
}

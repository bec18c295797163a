/*
 * Shows buyer orders as tabs: a ViewPager is filled by BuyerOrderAdapter, and the TabLayout is
 * bound to it so tab titles and swipes follow the adapter's pages.
 */
package com.zenreria.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenreria.ui.R;
import com.zenreria.ui.adapter.BuyerOrderAdapter;

//  买家订单
public class BuyerOrderActivity extends AbsActivity {


    private static final String TAG = "BuyerOrderActivity";
    private TabLayout tabLayout;
    private ViewPager viewPager;


    public static void start(Context context) {
        Intent starter = new Intent(context, BuyerOrderActivity.class);
        context.startActivity(starter);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_order);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        viewPager.setAdapter(new BuyerOrderAdapter(getSupportFragmentManager()));
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Click handler that simply closes the screen.
     */
    public void back(View view) {
        finish();
    }
}

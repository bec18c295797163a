/*
 * Shows a tabbed screen: a ViewPager filled by OrderDisposeAdapter through the support fragment
 * manager, with a TabLayout linked to it so tabs and pages stay in step. The start() helper opens
 * the screen, and back() closes it.
 */
package com.zenreria.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenreria.ui.R;
import com.zenreria.ui.adapter.OrderDisposeAdapter;

public class OrderDisposeActivity extends AbsActivity{

    private static final String TAG = "OrderDisposeActivity";
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static void start(Context context){
        Intent starter = new Intent(context, OrderDisposeActivity.class);
        context.startActivity(starter);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_dispose);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one alive, so their fragments are
        // not rebuilt when switching between nearby tabs.
        viewPager.setOffscreenPageLimit(3);
        OrderDisposeAdapter adapter = new OrderDisposeAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Must come after setAdapter(), since the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

    }

    public void back(View view){
        finish();
    }
}

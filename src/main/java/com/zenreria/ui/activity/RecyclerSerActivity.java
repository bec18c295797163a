/*
 * Builds a two-tab pager of SerRecyclerFragment and StageRecyclerFragment over TabPagerAdapter,
 * with TabInject drawing the tab strip from the same adapter.
 */
package com.zenreria.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zenreria.ui.R;
import com.zenreria.ui.adapter.TabPagerAdapter;
import com.zenreria.ui.fragment.SerRecyclerFragment;
import com.zenreria.ui.fragment.StageRecyclerFragment;
import com.zenreria.ui.view.TabInject;

/**
 * Recycle bin: deleted serials and deleted stages, one tab each.
 */
public class RecyclerSerActivity extends BaseActivity {
    private static final String TAG = "RecyclerSerActivity";

    /**
     * Titles pair with pages by index, so the first title labels the serials page and the second
     * the stages page.
     */
    private final String[] titles = {"连载", "动态"};

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_recycler_ser;
    }

    @Override
    public void onViewCreated() {
        setTitleViewHeight(findViewById(R.id.title_fl));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        TabInject tabInject = (TabInject) findViewById(R.id.tabInject);
        // New fragment instances are made each time the view is created; TabPagerAdapter owns them
        // from here.
        Fragment[] pages = {SerRecyclerFragment.newInstance(), StageRecyclerFragment.newInstance()};
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), pages, titles);
        viewPager.setAdapter(adapter);
        // Bound after the pager has its adapter, so the tab strip reads the same pages and titles.
        tabInject.setAdapter(viewPager, adapter);
    }
}

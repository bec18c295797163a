/*
 * Supplies the order tabs: each page index selects a title and a status code from two parallel
 * arrays and builds a BuyerOrderFragment for that status.
 */
package com.zenreria.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenreria.ui.fragment.BuyerOrderFragment;

public class BuyerOrderAdapter extends FragmentPagerAdapter {

    private String[] mTitles = {"全部", "待发货", "已发货", "已完成"};
    /**
     * Must match mTitles in length, since getCount reads mTitles; the empty code backs the 全部 tab.
     */
    private String[] mStatus = {"", "wait_deliver", "delivering", "finished"};

    public BuyerOrderAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return BuyerOrderFragment.newInstance(mStatus[position]);
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}

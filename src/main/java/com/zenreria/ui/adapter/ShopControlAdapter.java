/*
 * Pages through four SellFragment tabs whose titles and status filters are paired by index in
 * mTitles and mStatus; the first tab passes all.
 */
package com.zenreria.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenreria.ui.fragment.SellFragment;

public class ShopControlAdapter extends FragmentPagerAdapter {

    private String[] mTitles = new String[]{"全部", "销售中", "待上架", "已下架"};

    private String[] mStatus = new String[]{"all", "sale", "wait_sale", "unshelve"};

    public ShopControlAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return SellFragment.newInstance(mStatus[position]);
    }

    @Override
    public int getCount() {
        // Fixed at 4, so both arrays must keep four entries or getItem and getPageTitle will index
        // past their end.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}

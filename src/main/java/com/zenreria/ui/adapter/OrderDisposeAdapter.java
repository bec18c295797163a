/*
 * Supplies three pager pages, each a StayDeliverFragment created for one order status, with page
 * titles taken from a parallel array.
 */
package com.zenreria.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenreria.ui.fragment.StayDeliverFragment;

public class OrderDisposeAdapter extends FragmentPagerAdapter {
    private String[] mTitles = {"代发货", "已发货", "已完成"};
    /**
     * Index i of mStatus pairs with index i of mTitles. getCount returns a fixed 3, so both arrays
     * need three entries or getItem and getPageTitle throw.
     */
    private String[] mStatus = {"wait_deliver", "delivering", "finished"};

    public OrderDisposeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return StayDeliverFragment.newInstance(mStatus[position]);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}

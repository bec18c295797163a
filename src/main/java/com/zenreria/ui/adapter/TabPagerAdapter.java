/*
 * Feeds a ViewPager a fixed set of prebuilt fragments with their tab titles, and takes the page
 * count from the fragments array alone.
 */
package com.zenreria.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A fixed row of tabs: page i is pages[i], titled titles[i].
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final Fragment[] pages;
    /**
     * Runs parallel to pages and must be at least as long, since getPageTitle indexes it with the
     * same position.
     */
    private final String[] titles;

    public TabPagerAdapter(FragmentManager fm, Fragment[] pages, String[] titles) {
        super(fm);
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Hands out the same prebuilt instance for a position every time rather than creating a
        // new fragment.
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

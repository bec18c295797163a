/*
 * Pages one MusicFragment per music type, creating it from the type's type value and titling the
 * tab with its typeIntro.
 */
package com.zenreria.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenreria.ui.bean.MusicTypeEntity;
import com.zenreria.ui.fragment.MusicFragment;

import java.util.ArrayList;

public class MusicTypeAdapter extends FragmentPagerAdapter {
    private ArrayList<MusicTypeEntity> mTypeData;

    public MusicTypeAdapter(FragmentManager fm, ArrayList<MusicTypeEntity> data) {
        super(fm);
        this.mTypeData = data;
    }


    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the page, so each
        // page gets one instance built from its type.
        return MusicFragment.newInstance(mTypeData.get(position).type);
    }

    @Override
    public int getCount() {
        return mTypeData.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTypeData.get(position).typeIntro;
    }
}

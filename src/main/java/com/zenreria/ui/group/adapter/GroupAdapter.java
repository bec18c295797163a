/*
 * Pager adapter with one page, a GroupDynamicFragment for the group id given at construction.
 */
package com.zenreria.ui.group.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenreria.ui.group.fragment.GroupDynamicFragment;

public class GroupAdapter extends FragmentPagerAdapter {

    private String mGroupId;

    public GroupAdapter(FragmentManager fm, String groupId) {
        super(fm);
        this.mGroupId = groupId;
    }

    @Override
    public Fragment getItem(int position) {
        return GroupDynamicFragment.newInstance(mGroupId);
    }

    @Override
    public int getCount() {
        return 1;
    }


}

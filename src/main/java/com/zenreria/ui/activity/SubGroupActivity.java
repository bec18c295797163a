/*
 * Hosts a GroupListFragment for the signed-in user inside this screen's frame layout, and adds a
 * back button that closes the screen.
 */
package com.zenreria.ui.activity;

import com.zenreria.ui.R;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.fragment.GroupListFragment;

/**
 * The groups the user follows without owning them, listed by GroupListFragment.
 */
public class SubGroupActivity extends BaseActivity {
    private static final String TAG = "SubGroupActivity";

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_sub_group;
    }

    @Override
    public void onViewCreated() {
        setTitleViewHeight(findViewById(R.id.title_fl));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // The user ID is read from UserManager once, when the view is created, and passed to the
        // fragment as a string.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frameLayout, GroupListFragment.newInstance("" + UserManager.getInstance().getUserID()))
                .commit();
    }
}

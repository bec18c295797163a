/*
 * Shows a group in two tabs, members and the group's serials, under a title taken from the intent.
 * The group id and a type flag also come from intent extras. The type is passed on to the member
 * tab, and when it equals TYPE_ADMIN it also makes the invite button visible. That button opens
 * InviteActivity for the same group and closes this screen.
 */
package com.zenreria.ui.group.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.group.fragment.GroupSerFragment;
import com.zenreria.ui.group.fragment.MemberFragment;

public class MemberActivity extends AbsActivity implements View.OnClickListener {
    public static final String TAG = "MemberActivity";
    public static final int TYPE_ADMIN = 0x01;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View invite;
    private View back;
    private String mGroupId;
    /**
     * Role flag from the intent. It defaults to -1 when absent, which hides the invite button.
     */
    private int mType;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        back.setOnClickListener(this);
        invite.setOnClickListener(this);
    }

    private void initData() {
        invite.setVisibility(mType == TYPE_ADMIN ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        String title = getIntent().getStringExtra("title");
        mGroupId = getIntent().getStringExtra("groupId");
        // These extras are read before the adapter is built because the tabs are created from
        // mGroupId and mType.
        mType = getIntent().getIntExtra("type", -1);
        TextView tv_title = findViewById(R.id.title);
        tv_title.setText(title);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mGroupId,mType));
        invite = findViewById(R.id.invite);
        back = findViewById(R.id.back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.invite:
                Intent intent = new Intent(this, InviteActivity.class);
                // The key "groupId" matches the one InviteActivity reads. This screen is finished
                // because InviteActivity later returns to GroupActivity, not here.
                intent.putExtra("groupId", mGroupId);
                startActivity(intent);
                finish();
                break;
        }
    }

    static class FragmentAdapter extends FragmentPagerAdapter {
        /**
         * Titles are indexed by page position and must match getCount and the order used in
         * getItem.
         */
        private static final String[] TITLES = new String[]{"圈子成员","圈子连载"};
        private String mGroupId;
        private int mType;

        public FragmentAdapter(FragmentManager fm, String groupId, int type) {
            super(fm);
            mGroupId = groupId;
            mType = type;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the member list, which also receives the role flag. Any other position
            // gives the serial list.
            return position == 0 ? MemberFragment.newInstance(mGroupId, mType)
                    : GroupSerFragment.newInstance(mGroupId);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}

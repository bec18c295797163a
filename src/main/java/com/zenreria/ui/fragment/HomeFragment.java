/*
 * Builds a two-tab home screen: a ViewPager holding the follow list (page 0) and the group list
 * (page 1), two title tabs, and an underline that slides between the tabs as the pages scroll.
 * Tapping a tab and swiping a page both end in onClick(), which dims the previously selected tab
 * and colours the new one by theme. A one-shot global layout listener measures the follow tab,
 * then sizes and places the underline. It also works out the factor that turns page-scroll pixels
 * into underline movement, and onPageScrolled uses that factor.
 */
package com.zenreria.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gloomyer.zoomimageview.Utils;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.engine.ThemeManager;
import com.zenreria.ui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    @Override
    protected String setTag() {
        return TAG;
    }

    public static final String TAG = "HomeFragment";
    @BindView(R.id.home_fl_title)
    FrameLayout homeFlTitle;
    @BindView(R.id.home_vp)
    ViewPager homeVp;
    @BindView(R.id.home_line)
    View homeLine;
    @BindView(R.id.home_tv_follow)
    TextView homeTvFollow;
    @BindView(R.id.home_tv_group)
    TextView homeTvGroup;
    private TextView lastSelectView;
    private List<Fragment> fragments;
    private int lineInitLeft;//距离左边的距离
    /**
     * Pixel distance between the underline's two resting spots, one under each tab.
     */
    private int lineMoveSize;
    /**
     * Static, so it holds the last selected page index across all instances.
     */
    public static int selectIndex = 0;
    /**
     * Underline pixels moved per pixel of page scroll.
     */
    private float moveSize;
    private boolean isInit;//是否初始化完成

    @Override
    public void onResume() {
        super.onResume();
        // The theme number is read again on each resume so the selected tab matches the current
        // theme: 0 gives white, any other value gives green.
        if (lastSelectView != null) {
            int skinNum = ThemeManager.getShowThemeNumber();
            int i = skinNum == 0 ? R.color.white : R.color.green;
            lastSelectView.setTextColor(getResources().getColor(i));
        }
    }

    @OnClick({R.id.home_tv_group, R.id.home_tv_follow})
    public void onClick(View v) {
        if (lastSelectView != null) {
            lastSelectView.setTextColor(getResources().getColor(R.color.alphaWhite2));
        }
        switch (v.getId()) {
            case R.id.home_tv_follow:
                lastSelectView = homeTvFollow;
                // A page change also calls back into onClick through onPageSelected; that second
                // call targets the page already shown, so it stops there.
                homeVp.setCurrentItem(0);
                break;
            case R.id.home_tv_group:
                homeVp.setCurrentItem(1);
                lastSelectView = homeTvGroup;
                break;
        }
        if (lastSelectView != null) {
            int skinNum = ThemeManager.getShowThemeNumber();
            int i = skinNum == 0 ? R.color.white : R.color.green;
            lastSelectView.setTextColor(getResources().getColor(i));
        }
    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Reports zero pages until initView() has filled the fragment list.
            return fragments == null ? 0 : fragments.size();
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        ((BaseActivity) getActivity()).setTitleViewHeight(homeFlTitle);
        homeFlTitle.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int width = homeTvFollow.getWidth();
            // Global layout fires many times; this block acts only once, at the first pass where
            // the follow tab has a measured width.
            if (width > 0 && !isInit) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) homeLine.getLayoutParams();
                layoutParams.width = width;
                //距离左边大约距离 = 屏幕宽度的一半 - 边距（10） - 宽度
                layoutParams.leftMargin = Utils.getScreenWidth(getContext()) / 2 - width -
                        DensityUtils.dp2px(getContext(), 10);
                homeLine.setLayoutParams(layoutParams);
                lineInitLeft = layoutParams.leftMargin;
                // Example at 2x density: 18.5 dp is 37 px, so lineMoveSize = 137 and moveSize =
                // 137 / 1080 ≈ 0.127.
                lineMoveSize = width + DensityUtils.dp2px(getContext(), 18.5f);
                moveSize = (1f * lineMoveSize) / Utils.getScreenWidth(getContext());//移动比例
                isInit = true;
            }
        });
        fragments = new ArrayList<>();
        FollowFragment followFragment=new FollowFragment();
        followFragment.setTAG(TAG);
        // Page 0 is the follow list and page 1 is the group list.
        GroupFragment groupFragment=new GroupFragment();
        fragments.add(followFragment);
        fragments.add(groupFragment);
        MyAdapter mAdapter = new MyAdapter(getChildFragmentManager());
        homeVp.setAdapter(mAdapter);
        homeVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) homeLine.getLayoutParams();
                // When a page is as wide as the screen, a full swipe moves the underline by
                // lineMoveSize; half a swipe of 540 px moves it about 68 px.
                int leftMargin = (int) (moveSize * positionOffsetPixels);
                if (leftMargin == 1) leftMargin = 0;
                // Position 0 covers scrolling between page 0 and page 1, so the underline moves
                // right from its start. At position 1 (offset 0) it rests at lineInitLeft +
                // lineMoveSize.
                if (position == 0) {
                    layoutParams.leftMargin = lineInitLeft + leftMargin;
                } else {
                    layoutParams.leftMargin = lineInitLeft + lineMoveSize - leftMargin;
                }
                homeLine.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                selectIndex = position;
                if (position == 0) onClick(homeTvFollow);
                else onClick(homeTvGroup);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Selects the follow tab at start-up, which colours it and shows page 0.
        onClick(homeTvFollow);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

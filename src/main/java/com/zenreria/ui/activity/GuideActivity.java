/*
 * Runs a guide in a ViewPager that shows four image pages followed by a login page. A dot
 * indicator tracks the image pages and is hidden on the last page. onViewCreated builds the
 * fragment list that both the adapter and the page listener read. Activity results are forwarded
 * to the login fragment's handlers.
 */
package com.zenreria.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.zenreria.ui.R;
import com.zenreria.ui.fragment.ImageViewFragment;
import com.zenreria.ui.fragment.LoginFragment;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    public static final String TAG = "GuideActivity";
    @BindView(R.id.guide_vp)
    ViewPager guideVp;
    @BindView(R.id.guide_indicator)
    LinearLayout guideIndicator;
    private List<Fragment> fragments;
    private MyAdapter myAdapter;


    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_guide;
    }


    @Override
    public void onViewCreated() {

        fragments = new ArrayList<>();
        ImageViewFragment ivf1 = new ImageViewFragment();
        ivf1.setImageRes(R.mipmap.guide_image_1);
        ImageViewFragment ivf2 = new ImageViewFragment();
        ivf2.setImageRes(R.mipmap.guide_image_2);
        ImageViewFragment ivf3 = new ImageViewFragment();
        ivf3.setImageRes(R.mipmap.guide_image_3);
        ImageViewFragment ivf4 = new ImageViewFragment();
        ivf4.setImageRes(R.mipmap.guide_image_4);


        LoginFragment login = new LoginFragment();

        fragments.add(ivf1);
        fragments.add(ivf2);
        fragments.add(ivf3);
        fragments.add(ivf4);
        fragments.add(login);


        myAdapter = new MyAdapter(getSupportFragmentManager(), fragments);
        guideVp.setAdapter(myAdapter);
        guideVp.addOnPageChangeListener(pageListener);
    }

    /**
     * Keeps the dots in step with the pager. selectPosition remembers which dot is highlighted, so
     * each selection changes at most two children.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        private int selectPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Example: selecting 2 from 0 sets child 0 to normal and child 2 to selected.
            // Selecting 4, the login page, hides the row and leaves selectPosition at 2, so
            // returning to 3 moves the highlight from 2 to 3. guideIndicator needs an ImageView
            // child at each image-page index.
            if (position != fragments.size() - 1) {
                if (guideIndicator.getVisibility() == View.GONE) {
                    guideIndicator.setVisibility(View.VISIBLE);
                }
                if (selectPosition != position) {

                    ImageView indicatorNormolIV = (ImageView) guideIndicator.getChildAt(selectPosition);
                    indicatorNormolIV.setImageResource(R.mipmap.point_nromal);

                    ImageView indicatorSelIV = (ImageView) guideIndicator.getChildAt(position);
                    indicatorSelIV.setImageResource(R.mipmap.point_selected);
                    selectPosition = position;
                }

            } else {
                guideIndicator.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onDestroy() {
        // Detaches the listener before the base teardown so it holds no reference to the pager
        // afterwards.
        guideVp.removeOnPageChangeListener(pageListener);
        super.onDestroy();
    }


    static class MyAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;

        public MyAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments == null ? 0 : fragments.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the instance returned by LoginFragment.getInstance(). Its mSsoHandler
        // receives them only when it is set, and Tencent.onActivityResultData always receives them
        // with that instance's qqLoginListener.
        if (LoginFragment.getInstance().mSsoHandler != null) {
            LoginFragment.getInstance().mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        Tencent.onActivityResultData(requestCode, resultCode, data, LoginFragment.getInstance().qqLoginListener);
        super.onActivityResult(requestCode, resultCode, data);
    }
}

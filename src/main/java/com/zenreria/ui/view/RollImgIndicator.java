/*
 * Draws a row of indicator dots for a pager and highlights the dot of the current page. It works
 * in two modes. With AutoRollImg, the first and last pages are wrap-around copies, so there are
 * two fewer dots than pages and positions are remapped. With a plain ViewPager, there is one dot
 * per page and the highlight changes only when scrolling settles. Both modes track the highlighted
 * dot in select, and onDestroy detaches whichever listener was attached.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenreria.ui.R;
import com.zenreria.ui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RollImgIndicator extends FrameLayout {
    public static final String TAG = "RollImgIndicator";
    private final int dp7;
    private final LinearLayout container;
    private List<ImageView> ivs;
    /**
     * Index in ivs of the highlighted dot; it must be cleared before it is moved.
     */
    private int select = 0;
    private ViewPager viewPager;
    private int pagerCount;
    private AutoRollImg autoRoll;

    public RollImgIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_rollimg_indicator, this, true);
        dp7 = DensityUtils.dp2px(getContext(), 7);
        container = (LinearLayout) contentView.findViewById(R.id.view_container);
    }

    public void setAutoRollImg(AutoRollImg autoRoll) {
        container.removeAllViews();
        select = 0;
        this.autoRoll = autoRoll;
        pagerCount = autoRoll.getPagerCount();
        // Each dot sits centered in a weight-1 frame of zero width, so the dots share the
        // container width equally; dp7 sizes each dot square.
        LinearLayout.LayoutParams flParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(dp7, dp7);
        flParams.weight = 1;
        ivParams.gravity = Gravity.CENTER;
        ivs = new ArrayList<>();
        // The container is cleared first, then one dot is made for every page except the two wrap
        // copies. At least three pages are needed, or ivs.get(select) has no element to return.
        for (int i = 0; i < pagerCount - 2; i++) {
            FrameLayout fl = new FrameLayout(getContext());
            fl.setBackgroundResource(R.color.alpha);
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(R.drawable.shape_indicator_point_unselect);
            ivs.add(iv);
            fl.addView(iv, ivParams);
            container.addView(fl, flParams);
        }
        this.autoRoll.setOnPageSelect(onAutoRollPageSelect);
        // Page 1 is the first real page, so the indicator starts on dot 0.
        aotuRollChange(1);
    }

    private AutoRollImg.onPageSelect onAutoRollPageSelect = new AutoRollImg.onPageSelect() {
        @Override
        public void onSelected(int point) {
            aotuRollChange(point);
        }
    };

    /**
     * Removes this view's listeners from the pager objects and drops the references to them;
     * calling it twice has no further effect.
     */
    public void onDestroy() {
        if (autoRoll != null) {
            autoRoll.setOnPageSelect(null);
            autoRoll = null;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(onViewPagerSelect);
            viewPager = null;
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // One dot per adapter page, with dot 0 highlighted; dots are added to the container as it
        // stands.
        pagerCount = viewPager.getAdapter().getCount();
        LinearLayout.LayoutParams flParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(dp7, dp7);
        flParams.weight = 1;
        ivParams.gravity = Gravity.CENTER;
        ivs = new ArrayList<>();
        for (int i = 0; i < pagerCount; i++) {
            FrameLayout fl = new FrameLayout(getContext());
            fl.setBackgroundResource(R.color.alpha);
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(R.drawable.shape_indicator_point_unselect);
            ivs.add(iv);
            fl.addView(iv, ivParams);
            container.addView(fl, flParams);
        }
        viewPager.addOnPageChangeListener(onViewPagerSelect);
        vpChange(0);
    }

    /**
     * 轮播图的索引切换
     */
    private void aotuRollChange(int position) {
        ivs.get(select).setImageResource(R.drawable.shape_indicator_point_unselect);
        if (position == 0) {
            select = ivs.size() - 1;
        } else if (position == pagerCount - 1) {
            select = 0;
        } else {
            select = position - 1;
        }
        ivs.get(select).setImageResource(R.drawable.shape_indicator_point_selected);
    }

    /**
     * ViewPager 的索引切换
     */
    private void vpChange(int position) {
        ivs.get(select).setImageResource(R.drawable.shape_indicator_point_unselect);
        select = position;
        ivs.get(select).setImageResource(R.drawable.shape_indicator_point_selected);
    }


    /**
     * Remembers the last selected page and moves the highlight only when the pager returns to
     * idle, so the dot does not jump mid-swipe.
     */
    private ViewPager.OnPageChangeListener onViewPagerSelect = new ViewPager.OnPageChangeListener() {

        private int position;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            this.position = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                vpChange(position);
            }
        }
    };
}

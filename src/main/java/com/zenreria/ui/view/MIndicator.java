/*
 * Draws one dot per ViewPager page and highlights the dot for the selected page. The dots sit in a
 * FrameLayout and are placed side by side by their left margins. setViewPager must be called after
 * the pager has an adapter: it reads the page count, registers this view as the page listener and
 * builds the dots. When isFind is true, the adapter is treated as having one extra page at each
 * end, so there are two fewer dots and positions shift by one. The listener is removed when the
 * view is detached.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zenreria.ui.R;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.L;

public class MIndicator extends FrameLayout implements ViewPager.OnPageChangeListener {
    private static final String TAG = "MIndicator";
    private int mCount;
    private int mSize;
    private int mDistance;
    private View lastView;
    private boolean isFind;
    private ViewPager mViewPager;
    private boolean isSelected;
    private boolean toLeft;

    public MIndicator(Context context) {
        this(context, null);
    }

    public MIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MIndicator);
            // Attribute index 1 is the dot size, defaulting to 10 px; index 0 is the gap between
            // dots, defaulting to 15dp.
            mSize = typedArray.getDimensionPixelSize(1, 10);
            mDistance = typedArray.getDimensionPixelSize(0, DensityUtils.dp2px(context, 15f));
            typedArray.recycle();
        }
        isSelected = true;
    }

    public void setViewPager(ViewPager vp, boolean isFind) {
        this.mViewPager = vp;
        this.isFind = isFind;
        PagerAdapter adapter = vp.getAdapter();
        this.mCount = adapter.getCount();
        if (isFind) {
            // With isFind set, an adapter count of 7 gives 5 dots.
            this.mCount = mCount - 2;
        }
        vp.addOnPageChangeListener(this);
        setView();
    }

    private void setView() {
        for (int i = 0; i < mCount; i++) {
            View v = new View(getContext());
            v.setBackgroundResource(R.drawable.shape_indicator_point_unselect);
            LayoutParams layoutParams = new LayoutParams(mSize, mSize);
            // Each dot is offset by the sizes and gaps before it: with mSize 10, mDistance 30 and
            // i = 2, the margin is 2*30 + 2*10 = 80.
            layoutParams.leftMargin = (mDistance * (i)) + (mSize * (i));
            addView(v, layoutParams);
            // lastView is only assigned when the pager's current item maps into 0..mCount-1 (minus
            // one when isFind), and onPageSelected needs it already set.
            if (i == (isFind ? mViewPager.getCurrentItem() - 1 : mViewPager.getCurrentItem())) {
                lastView = v;
                lastView.setBackgroundResource(R.drawable.shape_indicator_point_selected);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        isSelected = true;
        // The edge pages wrap around: with mCount 5, position 0 becomes 4, position 6 becomes 0,
        // and position 3 becomes 2.
        if (isFind) {
            if (position == 0) {
                position = mCount - 1;
            } else if (position == mCount + 1) {
                position = 0;
            } else {
                position = position - 1;
            }
        }
        L.e(TAG, "pos:" + position);
        lastView.setBackgroundResource(R.drawable.shape_indicator_point_unselect);
        // Child index is used as the dot index, which holds only while the dots added in setView
        // are the only children, in order.
        lastView = getChildAt(position);
        lastView.setBackgroundResource(R.drawable.shape_indicator_point_selected);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

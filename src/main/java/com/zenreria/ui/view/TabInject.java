/*
 * A tab strip bound to a ViewPager. init adds a horizontal container and a 1 dp bottom divider.
 * setAdapter adds one equal-weight title per page and an underline as wide as the screen width
 * divided by the page count, then registers itself as the pager's page listener. onPageScrolled
 * moves the underline through its left margin, onPageSelected recolors the titles, and the
 * listener is removed on detach, so setAdapter must run before the view detaches.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.Utils;

/**
 * 带动画的指示器，可添加到任意的layout中<br/>
 * 通过 {@link TabInject#setAdapter(ViewPager, PagerAdapter)} 绑定ViewPager
 */

public class TabInject extends FrameLayout implements ViewPager.OnPageChangeListener {

    private static final String TAG = "TabInject";
    private PagerAdapter mAdapter;
    private int lineWidth;
    private View line;
    /**
     * Holds one title per page in page order, so onPageSelected can look up the tab by page index.
     */
    private LinearLayout continar;
    private ViewPager mViewPager;
    /**
     * The title currently shown in the primary color; onPageSelected resets it to the normal
     * color.
     */
    private TextView lastSelectChild;
    private int curPage;

    public TabInject(Context context) {
        this(context, null);
    }

    public TabInject(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabInject(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 添加文本内框
     * 添加底线
     */
    private void init() {
        continar = new LinearLayout(getContext());
        addView(continar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View bottomLine = new View(getContext());
        bottomLine.setBackgroundColor(getResources().getColor(R.color.line_gray));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 1));
        params.gravity = Gravity.BOTTOM;
        // A 1 dp divider pinned to the bottom edge, under the underline added later.
        addView(bottomLine, params);
    }

    public void setAdapter(final ViewPager vp, PagerAdapter adapter) {

        mAdapter = adapter;
        mViewPager = vp;
        curPage = mViewPager.getCurrentItem();

        int count = mAdapter.getCount();
        // Uses the screen width, not this view's width: 1080 px across 3 pages gives 360 px. The
        // page count must be above zero.
        lineWidth = Utils.getScreenWidth() / count;
        int lineHeight = DensityUtils.dp2px(getContext(), 2);
        line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        LayoutParams lineParams = new LayoutParams(lineWidth, lineHeight);
        lineParams.gravity = Gravity.BOTTOM;
        // Added after the container, so it is drawn on top of the titles.
        addView(line, lineParams);

        for (int i = 0; i < count; i++) {
            final TextView tv = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            tv.setText(mAdapter.getPageTitle(i));

            if (curPage == i) {
                tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                lastSelectChild = tv;
            } else {
                tv.setTextColor(getResources().getColor(R.color.middleDark));
            }

            tv.setBackgroundColor(getResources().getColor(R.color.alpha));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a title only switches pages; onPageSelected then updates the colors.
                    mViewPager.setCurrentItem(finalI);
                }
            });
            continar.addView(tv, params);
        }

        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mViewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int pos, float off, int offPx) {

        // off is the fraction toward the next page: width 360, pos 1 and off 0.5 give moveX 180
        // and leftMargin 540.
        int moveX = (int) (lineWidth * off);

        LayoutParams layoutParams = (LayoutParams) line.getLayoutParams();
        layoutParams.leftMargin = lineWidth * pos + moveX;
        int dX = layoutParams.leftMargin - lineWidth * pos;

        // Offsets within 1 px of either tab edge snap to a whole tab position, which hides
        // truncation error. Example: off 0.998 gives dX 359, which snaps to 720.
        if (dX > 0 && dX <= 1) {
            layoutParams.leftMargin = lineWidth * pos;
        }

        if (dX < lineWidth && dX >= lineWidth - 1) {
            layoutParams.leftMargin = (pos + 1) * lineWidth;
        }
        line.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageSelected(int position) {
        // Relies on the container's child order matching page order.
        TextView tv = (TextView) continar.getChildAt(position);

        lastSelectChild.setTextColor(getResources().getColor(R.color.middleDark));
        tv.setTextColor(getResources().getColor(R.color.colorPrimary));
        lastSelectChild = tv;
        curPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

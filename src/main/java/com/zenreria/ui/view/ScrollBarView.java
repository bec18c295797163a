/*
 * A horizontal bar whose single colored child is half of ScreenUtils.getWidth wide. It slides
 * sideways with a pager's scroll offset.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenreria.ui.utils.ScreenUtils;

/**
 * 滚动条随Viewpager滚动的View
 */
public class ScrollBarView extends LinearLayout {

    public ScrollBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#97dab7"));
        LayoutParams lp = new LayoutParams(ScreenUtils.getWidth(context) / 2, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        addView(view);
    }

    public void scroll(float positionOffset) {
        if (positionOffset != 0) {
            // A negative scrollTo moves the child to the right by half the offset, so an offset of
            // 720 moves it 360 px. A zero offset leaves it where it is.
            scrollTo(-(int) (positionOffset / 2), 0);
            invalidate();
        }
    }
}

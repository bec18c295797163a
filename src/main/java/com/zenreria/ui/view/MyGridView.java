/*
 * Measures with AT_MOST and the largest size a MeasureSpec can hold, since its top two bits store
 * the mode. This makes the grid lay out every row whatever height the parent offers. The grid then
 * shows all items and never has anything to scroll itself.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that is as tall as all its rows, for grids inside a scrolling list or header.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expand = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expand);
    }
}

/*
 * A focusable popup of 155 by 100 dp built around a caller's view, exposing that view's top and
 * bottom children as btn1 and btn2, and dropping down with its right edge inset from the anchor's
 * right edge.
 */
package com.zenreria.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.utils.DensityUtils;

public class UrgePopupWindow extends PopupWindow {

    public View btn1;

    public View btn2;

    /**
     * 构造器
     *
     * @param mMenuView popwindow的view
     */
    public UrgePopupWindow(View mMenuView) {
        super(mMenuView, DensityUtils.dp2px(MyApp.getInstance(), 155),
                DensityUtils.dp2px(MyApp.getInstance(), 100), true);

        // 设置动画
        this.setAnimationStyle(R.style.ppwAlphaTheme);

        // 背景颜色
        this.setBackgroundDrawable(new ColorDrawable());
        // 获取获取焦点
        this.setFocusable(true);
        // 设置可以点击
        this.setOutsideTouchable(true);

        btn1 = mMenuView.findViewById(R.id.top);
        btn2 = mMenuView.findViewById(R.id.bottom);
    }

    @Override
    public void showAsDropDown(View anchor) {
        int marginRight = 16;
        int popWidth = 155;
        int w = anchor.getWidth();
        // The x offset is the anchor width minus 171dp (16dp margin plus the popup width): if
        // 171dp comes to 342px and the anchor is 360px wide, the popup shifts 18px right and rises
        // 10dp.
        w = w - DensityUtils.dp2px(anchor.getContext(), marginRight + popWidth);
        try {
            super.showAsDropDown(anchor, w,
                    -DensityUtils.dp2px(anchor.getContext(), 10));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

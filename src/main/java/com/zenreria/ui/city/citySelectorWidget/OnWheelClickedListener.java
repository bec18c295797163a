package com.zenreria.ui.city.citySelectorWidget;

/**
 * Fired when an item of a wheel is tapped, with that item's index.
 */
public interface OnWheelClickedListener {

    /**
     * 点击事件
     *
     * @param wheel 点击的滑轮
     * @param itemIndex 点击的 item 索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}

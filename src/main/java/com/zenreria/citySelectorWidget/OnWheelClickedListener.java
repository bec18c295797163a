package com.zenreria.citySelectorWidget;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener {
    /**
     *
     * @param wheel 滚轮视图
     * @param itemIndex 点击项的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}

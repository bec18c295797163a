package com.zenreria.ui.city.citySelectorWidget;

/**
 * Brackets one scroll gesture: started comes first, finished follows once scrolling ends.
 */
public interface OnWheelScrollListener {
    /**
     * 滑轮的滚动事件
     *
     * @param wheel 开始滚动的滑轮
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滑轮的滚动事件
     *
     * @param wheel 滚动完毕的滑轮
     */
    void onScrollingFinished(WheelView wheel);
}

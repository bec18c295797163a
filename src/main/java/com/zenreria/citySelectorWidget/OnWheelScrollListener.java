package com.zenreria.citySelectorWidget;

/**
 * 滚动动作的滚轮监听接口。  
 *   <p>当滚动行为发生时调用的方法：<br />
 *   onScrollingStarted()<br />
 *   onScrollingFinished()
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时调用。
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束时调用。
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}

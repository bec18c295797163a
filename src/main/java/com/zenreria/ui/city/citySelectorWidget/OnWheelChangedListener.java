package com.zenreria.ui.city.citySelectorWidget;

/**
 * Fired when the selected index of a wheel moves from oldValue to newValue.
 */
public interface OnWheelChangedListener {
    /**
     * 触发滑轮变化
     *
     * @param wheel  发生变化的滑轮
     * @param oldValue 老的值
     * @param newValue 新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

package com.zenreria.citySelectorWidget;

/**
 * 
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
	//当新的item选中时调用，传入旧的和新的位置
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

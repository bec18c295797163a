/*
 * Contract for a pull-to-zoom view whose root view of type T holds a header and a zoom view, with
 * queries for whether zooming, parallax and header hiding are on and whether a zoom is under way.
 */
package com.zenreria.ui.view.pullzoom;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View>
{

    /**
     * 填充或完成调用
     * <p/>
     * xml 定义样式
     */
    public void handleStyledAttributes(TypedArray a);

    /**
     * 是否缩放视差
     */
    public boolean isParallax();

    /**
     * 是否启用缩放
     */
    public boolean isPullToZoomEnabled();

    /**
     * 是否隐藏的悬挂ActionBar或标题
     */
    public boolean isHideHeader();

    /**
     * 是否正在缩放
     */
    public boolean isZooming();

    /**
     * 设置控件视图
     */
    public T getPullRootView();

    /**
     * 顶部放大部分
     */
    public View getHeaderView();

    /**
     * 需要缩放的公共布局，子控件需要在此view中增加布局
     */
    public View getZoomView();
}

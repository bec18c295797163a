package com.zenreria.ui.city.citySelectorAdapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter for a wheel of item views; the wheel calls back through it for each index and for blank
 * filler slots outside the item range.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /**
     * Index runs from 0 to getItemsCount() minus 1; convertView may be a recycled view to reuse.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取空白滑轮
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 往这个适配器注册数据集观察者，当适配器的数据改变时会被通知
     *
     * @param observer 观察者实例
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消 {@link DataSetObserver} 已注册往这个适配器的观察者
     *
     * @param observer the DataSetObserver which will be unregistered from the adapter
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}

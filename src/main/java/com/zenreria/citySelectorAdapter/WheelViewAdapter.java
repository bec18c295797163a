package com.zenreria.citySelectorAdapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
    
	//返回item的数量
	public int getItemsCount();
    
	//返回itemView
	public View getItem(int index, View convertView, ViewGroup parent);
    
	//返回空item的视图
    public View getEmptyItem(View convertView, ViewGroup parent);

    //注册接口
    public void registerDataSetObserver(DataSetObserver observer);
    
    // Unregister observer

    public void unregisterDataSetObserver(DataSetObserver observer);

}

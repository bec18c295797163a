/*
 * Adapts a list to a ListView with one row layout per item. getView reuses a recycled row when its
 * tag holds a CommonViewHolder, otherwise it inflates the layout, then lets the subclass's handler
 * fill the holder.
 */
package com.zenreria.ui.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list with one row layout, using CommonViewHolder for the rows;
 * subclasses fill a row in handler.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(List<T> datas, int layoutId) {
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // A null list gives a count of 0, so the list view does not call this then.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof CommonViewHolder) {
            holder = (CommonViewHolder) convertView.getTag();
        } else {
            // The row is inflated without attaching it, because the list view adds it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
            holder = new CommonViewHolder(view);
        }
        handler(position, holder, getItem(position));
        return holder.getContentView();
    }

    public abstract void handler(int position, CommonViewHolder holder, T item);
}

/*
 * An adapter calls get once per row and returns the holder's getConvertView. A row that is
 * recycled brings back its own holder, so the view cache built on earlier binds stays valid. Each
 * setter looks its view up through getView and returns the holder, so one row can be bound in a
 * single chain.
 */
package com.zenreria.ui.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder for CommonAdapter: inflates one row layout, keeps it as the row view's tag and caches
 * the row's child views by id. The setters return the holder so calls can be chained.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        // Passing the parent with attachToRoot false applies the layout's layout_ params without
        // adding the row. The adapter view adds it itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get recognises recycled rows by this tag.
        mConvertView.setTag(this);
    }

    /** Reuses the holder of a recycled row, or makes a new row. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A convertView whose tag is something else, such as a row made by other code, is not
        // reused.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Only the position changes. On reuse, the row keeps the layout it was first inflated
        // with, and layoutId is ignored.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // Hiding uses GONE, so a hidden view takes no space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}

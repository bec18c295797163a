/*
 * Base RecyclerView adapter that appends a footer row after the items of a subclass, which
 * supplies the count, view types, holder creation and binding. The footer uses a reserved view
 * type and its holder is kept once created. setFooterStatus switches it between loading and all
 * loaded text, colour and visibility, either at once or when the footer holder is created.
 */
package com.zenreria.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.CommonViewHolder;

public abstract class ModelAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * Footer texts indexed by status: 0 loading, 1 all loaded.
     */
    private String[] loadMore = {"加载中...", "已经全部加载完毕"};
    private boolean footerStatus = true;// 底部加载更多的状态 true:加载中 false:已全部加载
    private CommonViewHolder footerHolder;//脚布局viewholder
    /**
     * Text colours indexed the same way as loadMore.
     */
    private int[] tvColors;// tv字体颜色


    public ModelAdapter(int[] colors) {
        this.tvColors = colors;
    }

    public abstract int getCount();

    public abstract void bindHolder(CommonViewHolder holder, int position);

    public abstract CommonViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int type);

    public int getType(int position) {
        return 0;
    }

    @Override
    public final void onBindViewHolder(CommonViewHolder holder, int position) {
        // The last row is the footer, so only rows before it reach bindHolder.
        if (position < getItemCount() - 1) {
            bindHolder(holder, position);
        }
    }

    @Override
    public final CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(MyApp.getInstance());
        CommonViewHolder holder;
        // Integer.MIN_VALUE + 1 marks the footer, so types returned by getType must avoid that
        // value.
        if (viewType == Integer.MIN_VALUE + 1) {//脚布局
            holder = new CommonViewHolder(inflater.inflate(R.layout.listview_footer, parent, false));
            footerHolder = holder;
            // Applies a status that may have been set before the footer holder existed.
            setFooterStatus(footerStatus ? 0 : 1);
        } else {
            holder = createHolder(inflater, parent, viewType);
        }
        return holder;
    }

    @Override
    public final int getItemCount() {
        // No footer without items: 0 items give 0 rows, 10 items give 11.
        return getCount() > 0 ? getCount() + 1 : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        return position == getItemCount() - 1 ? Integer.MIN_VALUE + 1 : getType(position);
    }

    public CommonViewHolder getFooterViewHolder() {
        return footerHolder;
    }

    public boolean getFooterStatus() {
        return footerStatus;
    }

    /**
     * i must be 0 (loading) or 1 (all loaded), since it indexes loadMore and tvColors, so colors
     * needs at least two entries. Status 1 hides the footer's parent and status 0 shows it again.
     */
    public void setFooterStatus(int i) {
        footerStatus = i == 0;
        if (footerHolder != null) {
            footerHolder.getTextView(R.id.listview_foot_more).setText(loadMore[i]);
            footerHolder.getV(R.id.listview_foot_progress).setVisibility(footerStatus ? View.VISIBLE : View.GONE);
            footerHolder.getTextView(R.id.listview_foot_more).setTextColor(tvColors[i]);
            footerHolder.getV(R.id.parent).setVisibility(i == 1 ? View.GONE : View.VISIBLE);
        }
    }

}

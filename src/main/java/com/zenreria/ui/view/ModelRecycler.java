/*
 * A RecyclerView that always uses a vertical LinearLayoutManager and only accepts a ModelAdapter
 * through its typed setAdapter.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.zenreria.ui.adapter.ModelAdapter;

public class ModelRecycler extends RecyclerView {
    public ModelRecycler(Context context) {
        super(context);
        init();
    }

    public ModelRecycler(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ModelRecycler(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Every constructor calls this, so getLastChildPos can cast the layout manager.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setAdapter(ModelAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * 获取最后一个 child Position, 失败则返回-1
     */
    public int getLastChildPos() {
        int lastChildPosition = -1;
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) this.getLayoutManager();
            // Returns -1 when nothing is visible, because RecyclerView.NO_POSITION is -1. If the
            // manager is not a LinearLayoutManager, the cast fails, the exception is caught and -1
            // is returned.
            lastChildPosition = layoutManager.findLastVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastChildPosition;
    }
}

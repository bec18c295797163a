/*
 * Click listener that captures only a TimeAxisActivity.MyRecyclerAdapter and forwards the clicked
 * view to _lambda$onBindViewHolder$1, with no per-item data attached.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

final class TimeAxisActivity$MyRecyclerAdapter$$Lambda$2 implements View.OnClickListener {

    private final TimeAxisActivity.MyRecyclerAdapter adapter;

    private TimeAxisActivity$MyRecyclerAdapter$$Lambda$2(TimeAxisActivity.MyRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    private static View.OnClickListener get(TimeAxisActivity.MyRecyclerAdapter adapter) {
        return new TimeAxisActivity$MyRecyclerAdapter$$Lambda$2(adapter);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisActivity.MyRecyclerAdapter adapter) {
        return new TimeAxisActivity$MyRecyclerAdapter$$Lambda$2(adapter);
    }

    /**
     * No item value is captured, so any information about which item was clicked has to come from
     * the view argument or from the adapter's own state.
     */
    @Override
    public void onClick(View v) {
        adapter._lambda$onBindViewHolder$1(v);
    }
}

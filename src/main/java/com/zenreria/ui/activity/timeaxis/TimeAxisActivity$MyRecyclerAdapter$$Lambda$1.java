/*
 * Click listener for TimeAxisActivity.MyRecyclerAdapter that fixes an int position at creation. On
 * each click it passes that position, with the clicked view, to _lambda$onBindViewHolder$0.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

final class TimeAxisActivity$MyRecyclerAdapter$$Lambda$1 implements View.OnClickListener {

    private final TimeAxisActivity.MyRecyclerAdapter adapter;
    /**
     * Copied by value, so a listener built for position 0 keeps sending 0 however the adapter's
     * data changes afterwards.
     */
    private final int position;

    private TimeAxisActivity$MyRecyclerAdapter$$Lambda$1(TimeAxisActivity.MyRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    private static View.OnClickListener get(TimeAxisActivity.MyRecyclerAdapter adapter, int position) {
        return new TimeAxisActivity$MyRecyclerAdapter$$Lambda$1(adapter, position);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisActivity.MyRecyclerAdapter adapter, int position) {
        return new TimeAxisActivity$MyRecyclerAdapter$$Lambda$1(adapter, position);
    }

    @Override
    public void onClick(View v) {
        adapter._lambda$onBindViewHolder$0(position, v);
    }
}

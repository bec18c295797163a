/*
 * Turns a click into a call to _lambda$commonHandler$11 on a TimeAxisActivity.MyAdapter. It passes
 * along a StageBean and a CommonViewHolder that lambdaFactory$ captured together. The three
 * references are set once in the private constructor and never change, so the handler receives
 * exactly the objects given at creation, followed by the clicked view.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.common.CommonViewHolder;

final class TimeAxisActivity$MyAdapter$$Lambda$11 implements View.OnClickListener {

    private final TimeAxisActivity.MyAdapter adapter;
    private final StageBean bean;
    /**
     * Holds the holder object itself rather than a snapshot of it, so the handler sees whatever
     * state the holder has at click time, not at creation.
     */
    private final CommonViewHolder holder;

    private TimeAxisActivity$MyAdapter$$Lambda$11(TimeAxisActivity.MyAdapter adapter, StageBean bean,
                                             CommonViewHolder holder) {
        this.adapter = adapter;
        this.bean = bean;
        this.holder = holder;
    }

    private static View.OnClickListener get(TimeAxisActivity.MyAdapter adapter, StageBean bean,
                                            CommonViewHolder holder) {
        return new TimeAxisActivity$MyAdapter$$Lambda$11(adapter, bean, holder);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisActivity.MyAdapter adapter, StageBean bean,
                                              CommonViewHolder holder) {
        return new TimeAxisActivity$MyAdapter$$Lambda$11(adapter, bean, holder);
    }

    @Override
    public void onClick(View v) {
        // The arguments go in the order bean, holder, then view, and the target method receives
        // them in that order.
        adapter._lambda$commonHandler$11(bean, holder, v);
    }
}

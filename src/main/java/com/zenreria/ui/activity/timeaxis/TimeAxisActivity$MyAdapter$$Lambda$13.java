/*
 * Click listener that keeps one TimeAxisActivity.MyAdapter and one StageBean. On each click it
 * forwards the bean and the clicked view to _lambda$commonHandler$14 on that adapter.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final class TimeAxisActivity$MyAdapter$$Lambda$13 implements View.OnClickListener {

    private final TimeAxisActivity.MyAdapter adapter;
    private final StageBean bean;

    private TimeAxisActivity$MyAdapter$$Lambda$13(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    private static View.OnClickListener get(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        // Builds the same listener as lambdaFactory$ from the same arguments. Being private, it
        // can only be reached from inside this class.
        return new TimeAxisActivity$MyAdapter$$Lambda$13(adapter, bean);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$13(adapter, bean);
    }

    @Override
    public void onClick(View v) {
        adapter._lambda$commonHandler$14(bean, v);
    }
}

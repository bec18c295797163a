/*
 * Click listener that keeps one TimeAxisActivity.MyAdapter and one StageBean. On each click it
 * forwards both the bean and the clicked view to _lambda$commonHandler$13.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final class TimeAxisActivity$MyAdapter$$Lambda$12 implements View.OnClickListener {

    private final TimeAxisActivity.MyAdapter adapter;
    private final StageBean bean;

    private TimeAxisActivity$MyAdapter$$Lambda$12(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    private static View.OnClickListener get(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$12(adapter, bean);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$12(adapter, bean);
    }

    @Override
    public void onClick(View v) {
        // Several listeners here capture the same adapter-and-bean pair, and only the target
        // method tells them apart. This one calls _lambda$commonHandler$13, so swapping factories
        // changes which handler runs.
        adapter._lambda$commonHandler$13(bean, v);
    }
}

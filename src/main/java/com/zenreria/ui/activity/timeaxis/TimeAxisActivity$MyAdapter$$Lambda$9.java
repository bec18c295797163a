/*
 * Click listener that forwards a captured StageBean and the clicked view to
 * _lambda$commonHandler$9 on a TimeAxisActivity.MyAdapter.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final class TimeAxisActivity$MyAdapter$$Lambda$9 implements View.OnClickListener {

    private final TimeAxisActivity.MyAdapter adapter;
    private final StageBean bean;

    private TimeAxisActivity$MyAdapter$$Lambda$9(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    private static View.OnClickListener get(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$9(adapter, bean);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        // Both references are stored as given. A null adapter is accepted here and only fails,
        // with a NullPointerException, when a click calls through it.
        return new TimeAxisActivity$MyAdapter$$Lambda$9(adapter, bean);
    }

    @Override
    public void onClick(View v) {
        adapter._lambda$commonHandler$9(bean, v);
    }
}

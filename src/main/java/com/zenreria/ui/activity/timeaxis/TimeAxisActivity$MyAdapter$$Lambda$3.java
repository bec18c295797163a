/*
 * Click listener that carries one StageBean to _lambda$handlerType5$2 on a
 * TimeAxisActivity.MyAdapter, with the clicked view added as the last argument.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final class TimeAxisActivity$MyAdapter$$Lambda$3 implements View.OnClickListener {

    private final TimeAxisActivity.MyAdapter adapter;
    private final StageBean bean;

    private TimeAxisActivity$MyAdapter$$Lambda$3(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    private static View.OnClickListener get(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$3(adapter, bean);
    }

    /**
     * Each call yields a separate listener holding its own bean, so listeners built for different
     * beans never share state.
     */
    public static View.OnClickListener lambdaFactory$(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$3(adapter, bean);
    }

    @Override
    public void onClick(View v) {
        adapter._lambda$handlerType5$2(bean, v);
    }
}

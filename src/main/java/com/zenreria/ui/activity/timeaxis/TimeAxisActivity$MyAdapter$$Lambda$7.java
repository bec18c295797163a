/*
 * Click listener that binds a StageBean to a TimeAxisActivity.MyAdapter and forwards the bean plus
 * the clicked view to _lambda$handlerType0$7.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final class TimeAxisActivity$MyAdapter$$Lambda$7 implements View.OnClickListener {

    private final TimeAxisActivity.MyAdapter adapter;
    private final StageBean bean;

    private TimeAxisActivity$MyAdapter$$Lambda$7(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    private static View.OnClickListener get(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$7(adapter, bean);
    }

    /**
     * Public way to build this listener. The constructor is private, so every instance comes from
     * here or from get.
     */
    public static View.OnClickListener lambdaFactory$(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$7(adapter, bean);
    }

    @Override
    public void onClick(View v) {
        adapter._lambda$handlerType0$7(bean, v);
    }
}

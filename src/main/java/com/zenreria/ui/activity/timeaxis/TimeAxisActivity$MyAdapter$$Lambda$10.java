/*
 * Binds one TimeAxisActivity.MyAdapter and one StageBean into a click listener. The pair is fixed
 * when lambdaFactory$ builds it, and each click hands the bean and the clicked view to
 * _lambda$commonHandler$10 on that adapter.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final class TimeAxisActivity$MyAdapter$$Lambda$10 implements View.OnClickListener {

    private final TimeAxisActivity.MyAdapter adapter;
    /**
     * This field is final, so the bean seen on click is always the one passed at creation, even if
     * other data is bound to the view afterwards.
     */
    private final StageBean bean;

    private TimeAxisActivity$MyAdapter$$Lambda$10(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    private static View.OnClickListener get(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$10(adapter, bean);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$10(adapter, bean);
    }

    @Override
    public void onClick(View v) {
        adapter._lambda$commonHandler$10(bean, v);
    }
}

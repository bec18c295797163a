/*
 * Click listener bound to one StageBean; each click is forwarded, with the clicked view, to
 * TimeAxisAdapter._lambda$commonHandler$21.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final /* synthetic */ class TimeAxisAdapter$$Lambda$20 implements View.OnClickListener {
    private final TimeAxisAdapter arg$1;
    private final StageBean arg$2;

    private TimeAxisAdapter$$Lambda$20(TimeAxisAdapter adapter, StageBean bean) {
        this.arg$1 = adapter;
        this.arg$2 = bean;
    }

    @Override
    public void onClick(View view) {
        // The bean passed is the one captured at construction and is not looked up again when the
        // click happens.
        this.arg$1._lambda$commonHandler$21(this.arg$2, view);
    }

    private static View.OnClickListener get$Lambda(TimeAxisAdapter adapter, StageBean bean) {
        return new TimeAxisAdapter$$Lambda$20(adapter, bean);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisAdapter adapter, StageBean bean) {
        // A new instance is built per call, each with its own final adapter and bean.
        return new TimeAxisAdapter$$Lambda$20(adapter, bean);
    }
}

/*
 * Click listener bound to one StageBean that sends each click, along with the clicked view, to
 * TimeAxisAdapter._lambda$commonHandler$18.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final /* synthetic */ class TimeAxisAdapter$$Lambda$17 implements View.OnClickListener {
    private final TimeAxisAdapter arg$1;
    private final StageBean arg$2;

    private TimeAxisAdapter$$Lambda$17(TimeAxisAdapter adapter, StageBean bean) {
        this.arg$1 = adapter;
        this.arg$2 = bean;
    }

    @Override
    public void onClick(View view) {
        // No check happens here; all handling of the click, including a null bean, is left to
        // _lambda$commonHandler$18.
        this.arg$1._lambda$commonHandler$18(this.arg$2, view);
    }

    private static View.OnClickListener get$Lambda(TimeAxisAdapter adapter, StageBean bean) {
        return new TimeAxisAdapter$$Lambda$17(adapter, bean);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisAdapter adapter, StageBean bean) {
        return new TimeAxisAdapter$$Lambda$17(adapter, bean);
    }
}

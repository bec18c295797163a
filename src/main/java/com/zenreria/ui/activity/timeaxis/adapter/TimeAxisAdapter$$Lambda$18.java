/*
 * Ties one StageBean to a view click: onClick passes that bean and the clicked view to
 * TimeAxisAdapter._lambda$commonHandler$19.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final /* synthetic */ class TimeAxisAdapter$$Lambda$18 implements View.OnClickListener {
    private final TimeAxisAdapter arg$1;
    private final StageBean arg$2;

    private TimeAxisAdapter$$Lambda$18(TimeAxisAdapter adapter, StageBean bean) {
        this.arg$1 = adapter;
        this.arg$2 = bean;
    }

    @Override
    public void onClick(View view) {
        // The bean comes from the final field set at construction, so every click on this listener
        // passes the same bean.
        this.arg$1._lambda$commonHandler$19(this.arg$2, view);
    }

    private static View.OnClickListener get$Lambda(TimeAxisAdapter adapter, StageBean bean) {
        return new TimeAxisAdapter$$Lambda$18(adapter, bean);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisAdapter adapter, StageBean bean) {
        // Each call returns a separate instance holding its own adapter and bean references.
        return new TimeAxisAdapter$$Lambda$18(adapter, bean);
    }
}

/*
 * Click listener holding an int position and a StageBean; a click calls
 * TimeAxisAdapter._lambda$commonHandler$17 with position, bean and view, in that order.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final /* synthetic */ class TimeAxisAdapter$$Lambda$16 implements View.OnClickListener {
    private final TimeAxisAdapter arg$1;
    /**
     * The position is copied as a plain value when the listener is made and is not updated here,
     * so it reflects the list only as it was at that time.
     */
    private final int arg$2;
    private final StageBean arg$3;

    private TimeAxisAdapter$$Lambda$16(TimeAxisAdapter adapter, int position, StageBean bean) {
        this.arg$1 = adapter;
        this.arg$2 = position;
        this.arg$3 = bean;
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$commonHandler$17(this.arg$2, this.arg$3, view);
    }

    private static View.OnClickListener get$Lambda(TimeAxisAdapter adapter, int position, StageBean bean) {
        return new TimeAxisAdapter$$Lambda$16(adapter, position, bean);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisAdapter adapter, int position, StageBean bean) {
        return new TimeAxisAdapter$$Lambda$16(adapter, position, bean);
    }
}

/*
 * A row click listener for the hot list adapter. It remembers the serial bean shown when the row
 * was bound and hands it, with the view, to the adapter's onBindViewHolder handler.
 */
package com.zenreria.ui.activity.tag;

import android.view.View;

import com.zenreria.ui.bean.SerialBean;

final class ShowTagAct$HotAdapter$$Lambda$1 implements View.OnClickListener {
    private final ShowTagAct.HotAdapter arg$1;
    /**
     * The bean is captured at bind time. The adapter must set a new listener when a recycled row
     * is rebound, or a tap would act on the row's previous item.
     */
    private final SerialBean arg$2;

    private ShowTagAct$HotAdapter$$Lambda$1(ShowTagAct.HotAdapter hotAdapter, SerialBean serialBean) {
        this.arg$1 = hotAdapter;
        this.arg$2 = serialBean;
    }

    private static View.OnClickListener get$Lambda(ShowTagAct.HotAdapter hotAdapter, SerialBean serialBean) {
        return new ShowTagAct$HotAdapter$$Lambda$1(hotAdapter, serialBean);
    }

    public static View.OnClickListener lambdaFactory$(ShowTagAct.HotAdapter hotAdapter, SerialBean serialBean) {
        return new ShowTagAct$HotAdapter$$Lambda$1(hotAdapter, serialBean);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$onBindViewHolder$0(this.arg$2, view);
    }
}

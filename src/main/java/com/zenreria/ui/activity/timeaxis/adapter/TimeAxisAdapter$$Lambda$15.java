/*
 * Click listener bound to one StageBean that forwards each click, together with the clicked view,
 * to TimeAxisAdapter._lambda$handlerType0$16.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final /* synthetic */ class TimeAxisAdapter$$Lambda$15 implements View.OnClickListener {
    private final TimeAxisAdapter arg$1;
    private final StageBean arg$2;

    private TimeAxisAdapter$$Lambda$15(TimeAxisAdapter adapter, StageBean bean) {
        this.arg$1 = adapter;
        this.arg$2 = bean;
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$handlerType0$16(this.arg$2, view);
    }

    private static View.OnClickListener get$Lambda(TimeAxisAdapter adapter, StageBean bean) {
        return new TimeAxisAdapter$$Lambda$15(adapter, bean);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisAdapter adapter, StageBean bean) {
        // Creates a new listener on every call, so a view keeps the bean it was given until a
        // different listener replaces this one.
        return new TimeAxisAdapter$$Lambda$15(adapter, bean);
    }
}

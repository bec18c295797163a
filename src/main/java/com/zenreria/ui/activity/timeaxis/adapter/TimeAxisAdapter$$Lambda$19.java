/*
 * Click listener that carries a StageBean and a CommonViewHolder; a click calls
 * TimeAxisAdapter._lambda$commonHandler$20 with the bean, the holder and the clicked view.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.common.CommonViewHolder;

final /* synthetic */ class TimeAxisAdapter$$Lambda$19 implements View.OnClickListener {
    private final TimeAxisAdapter arg$1;
    private final StageBean arg$2;
    /**
     * The holder reference is fixed at creation, so if that holder is later bound to another item,
     * this listener still passes the same holder together with its original bean.
     */
    private final CommonViewHolder arg$3;

    private TimeAxisAdapter$$Lambda$19(TimeAxisAdapter adapter, StageBean bean, CommonViewHolder holder) {
        this.arg$1 = adapter;
        this.arg$2 = bean;
        this.arg$3 = holder;
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$commonHandler$20(this.arg$2, this.arg$3, view);
    }

    private static View.OnClickListener get$Lambda(TimeAxisAdapter adapter, StageBean bean, CommonViewHolder holder) {
        return new TimeAxisAdapter$$Lambda$19(adapter, bean, holder);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisAdapter adapter, StageBean bean, CommonViewHolder holder) {
        return new TimeAxisAdapter$$Lambda$19(adapter, bean, holder);
    }
}

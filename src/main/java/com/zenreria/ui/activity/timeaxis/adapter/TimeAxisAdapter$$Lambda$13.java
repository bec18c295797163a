/*
 * Wraps an ImageView and a StageBean.LongArticleBean in a Runnable; run forwards both to
 * TimeAxisAdapter._lambda$handlerType2$13, view first, then bean.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.widget.ImageView;

import com.zenreria.ui.bean.StageBean;

final /* synthetic */ class TimeAxisAdapter$$Lambda$13 implements Runnable {
    private final TimeAxisAdapter arg$1;
    private final ImageView arg$2;
    private final StageBean.LongArticleBean arg$3;

    private TimeAxisAdapter$$Lambda$13(TimeAxisAdapter adapter, ImageView view, StageBean.LongArticleBean bean) {
        this.arg$1 = adapter;
        this.arg$2 = view;
        this.arg$3 = bean;
    }

    @Override
    public void run() {
        // Nothing happens until run is called, so the captured objects are used in whatever state
        // they are in at that moment, not as they were when this Runnable was built.
        this.arg$1._lambda$handlerType2$13(this.arg$2, this.arg$3);
    }

    private static Runnable get$Lambda(TimeAxisAdapter adapter, ImageView view, StageBean.LongArticleBean bean) {
        return new TimeAxisAdapter$$Lambda$13(adapter, view, bean);
    }

    public static Runnable lambdaFactory$(TimeAxisAdapter adapter, ImageView view, StageBean.LongArticleBean bean) {
        return new TimeAxisAdapter$$Lambda$13(adapter, view, bean);
    }
}

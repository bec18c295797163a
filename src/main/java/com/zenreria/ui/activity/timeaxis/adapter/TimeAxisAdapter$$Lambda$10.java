/*
 * Wraps a TimeAxisAdapter, an ImageView and a LightArticleBean in a Runnable whose run calls
 * _lambda$handlerType5$10 with the view and the bean, so that call can be handed to anything that
 * accepts a Runnable and run later.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.widget.ImageView;

import com.zenreria.ui.bean.LightArticleBean;

final /* synthetic */ class TimeAxisAdapter$$Lambda$10 implements Runnable {
    private final TimeAxisAdapter arg$1;
    private final ImageView arg$2;
    private final LightArticleBean arg$3;

    private TimeAxisAdapter$$Lambda$10(TimeAxisAdapter adapter, ImageView view, LightArticleBean bean) {
        this.arg$1 = adapter;
        this.arg$2 = view;
        this.arg$3 = bean;
    }

    @Override
    public void run() {
        // The adapter, view and bean stay referenced until run, so they remain reachable for as
        // long as this Runnable is held or queued.
        this.arg$1._lambda$handlerType5$10(this.arg$2, this.arg$3);
    }

    private static Runnable get$Lambda(TimeAxisAdapter adapter, ImageView view, LightArticleBean bean) {
        return new TimeAxisAdapter$$Lambda$10(adapter, view, bean);
    }

    public static Runnable lambdaFactory$(TimeAxisAdapter adapter, ImageView view, LightArticleBean bean) {
        return new TimeAxisAdapter$$Lambda$10(adapter, view, bean);
    }
}

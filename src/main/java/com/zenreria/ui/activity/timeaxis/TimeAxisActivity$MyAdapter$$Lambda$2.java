/*
 * Task that, when run, calls _lambda$handlerType5$1 on a TimeAxisActivity.MyAdapter with an
 * ImageView and a LightArticleBean captured at creation. Building it through lambdaFactory$ does
 * nothing by itself. The work happens only when a caller invokes run, on whichever thread that
 * caller uses.
 */
package com.zenreria.ui.activity.timeaxis;

import android.widget.ImageView;

import com.zenreria.ui.bean.LightArticleBean;

final class TimeAxisActivity$MyAdapter$$Lambda$2 implements Runnable {

    private final TimeAxisActivity.MyAdapter adapter;
    /**
     * Kept as a strong reference for the task's life, so the view stays reachable until this
     * Runnable is dropped.
     */
    private final ImageView view;
    private final LightArticleBean bean;

    private TimeAxisActivity$MyAdapter$$Lambda$2(TimeAxisActivity.MyAdapter adapter, ImageView view, LightArticleBean bean) {
        this.adapter = adapter;
        this.view = view;
        this.bean = bean;
    }

    private static Runnable get(TimeAxisActivity.MyAdapter adapter, ImageView view, LightArticleBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$2(adapter, view, bean);
    }

    public static Runnable lambdaFactory$(TimeAxisActivity.MyAdapter adapter, ImageView view, LightArticleBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$2(adapter, view, bean);
    }

    @Override
    public void run() {
        adapter._lambda$handlerType5$1(view, bean);
    }
}

/*
 * Task that pairs an ImageView with a StageBean.LongArticleBean and, when run, hands both to
 * _lambda$handlerType2$4 on a TimeAxisActivity.MyAdapter. lambdaFactory$ only captures the three
 * references, and no call reaches the adapter until run is invoked.
 */
package com.zenreria.ui.activity.timeaxis;

import android.widget.ImageView;

import com.zenreria.ui.bean.StageBean;

final class TimeAxisActivity$MyAdapter$$Lambda$5 implements Runnable {

    private final TimeAxisActivity.MyAdapter adapter;
    private final ImageView view;
    /**
     * Holds the nested long-article bean rather than an enclosing StageBean, so the handler
     * receives only this inner object.
     */
    private final StageBean.LongArticleBean longBean;

    private TimeAxisActivity$MyAdapter$$Lambda$5(TimeAxisActivity.MyAdapter adapter, ImageView view,
                                 StageBean.LongArticleBean longBean) {
        this.adapter = adapter;
        this.view = view;
        this.longBean = longBean;
    }

    private static Runnable get(TimeAxisActivity.MyAdapter adapter, ImageView view,
                                StageBean.LongArticleBean longBean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$5(adapter, view, longBean);
    }

    public static Runnable lambdaFactory$(TimeAxisActivity.MyAdapter adapter, ImageView view,
                                  StageBean.LongArticleBean longBean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$5(adapter, view, longBean);
    }

    @Override
    public void run() {
        // run may be called more than once. Each call repeats the same forward with the same view
        // and bean.
        adapter._lambda$handlerType2$4(view, longBean);
    }
}

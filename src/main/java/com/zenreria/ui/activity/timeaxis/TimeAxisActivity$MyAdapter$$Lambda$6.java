/*
 * Click listener that captures both a StageBean.LongArticleBean and a StageBean. On each click it
 * passes them, with the clicked view, to _lambda$handlerType2$6 on a TimeAxisActivity.MyAdapter.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final class TimeAxisActivity$MyAdapter$$Lambda$6 implements View.OnClickListener {

    private final TimeAxisActivity.MyAdapter adapter;
    /**
     * Stored separately from bean, with no check here that the two belong together. The pair is
     * forwarded exactly as the factory received it.
     */
    private final StageBean.LongArticleBean longBean;
    private final StageBean bean;

    private TimeAxisActivity$MyAdapter$$Lambda$6(TimeAxisActivity.MyAdapter adapter, StageBean.LongArticleBean longBean, StageBean bean) {
        this.adapter = adapter;
        this.longBean = longBean;
        this.bean = bean;
    }

    private static View.OnClickListener get(TimeAxisActivity.MyAdapter adapter, StageBean.LongArticleBean longBean, StageBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$6(adapter, longBean, bean);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisActivity.MyAdapter adapter, StageBean.LongArticleBean longBean, StageBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$6(adapter, longBean, bean);
    }

    @Override
    public void onClick(View v) {
        // The order is long-article bean, then StageBean, then view, matching the constructor's
        // parameter order.
        adapter._lambda$handlerType2$6(longBean, bean, v);
    }
}

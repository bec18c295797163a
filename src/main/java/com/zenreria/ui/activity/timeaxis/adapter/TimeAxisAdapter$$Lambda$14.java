/*
 * Click listener holding a StageBean.LongArticleBean and a StageBean; a click calls
 * TimeAxisAdapter._lambda$handlerType2$15 with the article bean, the stage bean and the view.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final /* synthetic */ class TimeAxisAdapter$$Lambda$14 implements View.OnClickListener {
    private final TimeAxisAdapter arg$1;
    private final StageBean.LongArticleBean arg$2;
    private final StageBean arg$3;

    private TimeAxisAdapter$$Lambda$14(TimeAxisAdapter adapter, StageBean.LongArticleBean articleBean, StageBean stageBean) {
        this.arg$1 = adapter;
        this.arg$2 = articleBean;
        this.arg$3 = stageBean;
    }

    @Override
    public void onClick(View view) {
        // Argument order matters: arg$2, the article bean, comes first, arg$3, the stage bean,
        // second, and the clicked view last, which is the order the adapter method declares.
        this.arg$1._lambda$handlerType2$15(this.arg$2, this.arg$3, view);
    }

    private static View.OnClickListener get$Lambda(TimeAxisAdapter adapter, StageBean.LongArticleBean articleBean, StageBean stageBean) {
        return new TimeAxisAdapter$$Lambda$14(adapter, articleBean, stageBean);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisAdapter adapter, StageBean.LongArticleBean articleBean, StageBean stageBean) {
        return new TimeAxisAdapter$$Lambda$14(adapter, articleBean, stageBean);
    }
}

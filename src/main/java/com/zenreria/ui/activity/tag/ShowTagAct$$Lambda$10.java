/*
 * A click listener that captures one activity and one long-article bean when it is built. Each tap
 * then passes that same article, with the clicked view, to the activity's handlerType4 handler.
 */
package com.zenreria.ui.activity.tag;

import android.view.View;

import com.zenreria.ui.bean.StageBean;

final class ShowTagAct$$Lambda$10 implements View.OnClickListener {
    private final ShowTagAct arg$1;
    /**
     * The article is fixed when the listener is built. Binding a different article means creating
     * a new listener, because this final field never changes.
     */
    private final StageBean.LongArticleBean arg$2;

    private ShowTagAct$$Lambda$10(ShowTagAct showTagAct, StageBean.LongArticleBean longArticleBean) {
        this.arg$1 = showTagAct;
        this.arg$2 = longArticleBean;
    }

    private static View.OnClickListener get$Lambda(ShowTagAct showTagAct, StageBean.LongArticleBean longArticleBean) {
        return new ShowTagAct$$Lambda$10(showTagAct, longArticleBean);
    }

    public static View.OnClickListener lambdaFactory$(ShowTagAct showTagAct, StageBean.LongArticleBean longArticleBean) {
        return new ShowTagAct$$Lambda$10(showTagAct, longArticleBean);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$handlerType4$10(this.arg$2, view);
    }
}

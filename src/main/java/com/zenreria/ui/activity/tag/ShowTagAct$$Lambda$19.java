/*
 * A payment-dialog listener that remembers the long article being paid for. It reports the
 * dialog's outcome to the activity together with that article.
 */
package com.zenreria.ui.activity.tag;

import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.view.PayArticleDialog;

final class ShowTagAct$$Lambda$19 implements PayArticleDialog.OnPayListener {
    private final ShowTagAct arg$1;
    /**
     * The article is captured when the listener is created, so the handler knows which article the
     * payment result belongs to without asking the dialog.
     */
    private final StageBean.LongArticleBean arg$2;

    private ShowTagAct$$Lambda$19(ShowTagAct showTagAct, StageBean.LongArticleBean longArticleBean) {
        this.arg$1 = showTagAct;
        this.arg$2 = longArticleBean;
    }

    private static PayArticleDialog.OnPayListener get$Lambda(ShowTagAct showTagAct, StageBean.LongArticleBean longArticleBean) {
        return new ShowTagAct$$Lambda$19(showTagAct, longArticleBean);
    }

    public static PayArticleDialog.OnPayListener lambdaFactory$(ShowTagAct showTagAct, StageBean.LongArticleBean longArticleBean) {
        return new ShowTagAct$$Lambda$19(showTagAct, longArticleBean);
    }

    @Override
    public void onFinish(boolean success) {
        // The success flag passes through unchanged. False and true both reach the same handler,
        // and that handler decides what each outcome does.
        this.arg$1._lambda$null$9(this.arg$2, success);
    }
}

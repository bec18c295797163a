/*
 * Relays the pay dialog's finish callback to TimeAxisAdapter, together with the StageBean bound
 * when the listener was built. Each lambdaFactory$ call ties one adapter to one bean.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.view.PayArticleDialog;

final class PayArticleListener implements PayArticleDialog.OnPayListener {
    private final TimeAxisAdapter adapter;
    private final StageBean bean;

    private PayArticleListener(TimeAxisAdapter timeAxisAdapter, StageBean stageBean) {
        this.adapter = timeAxisAdapter;
        this.bean = stageBean;
    }

    private static PayArticleDialog.OnPayListener get$Lambda(TimeAxisAdapter timeAxisAdapter, StageBean stageBean) {
        return new PayArticleListener(timeAxisAdapter, stageBean);
    }

    public static PayArticleDialog.OnPayListener lambdaFactory$(TimeAxisAdapter timeAxisAdapter, StageBean stageBean) {
        return new PayArticleListener(timeAxisAdapter, stageBean);
    }

    @Override
    public void onFinish(boolean result) {
        // The bean goes first and the dialog's boolean result second, as _lambda$null$14 expects.
        this.adapter._lambda$null$14(this.bean, result);
    }
}

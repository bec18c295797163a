/*
 * Relays the end of a PayArticleDialog flow to a TimeAxisActivity.MyAdapter. It pairs the reported
 * outcome with the StageBean that was captured when lambdaFactory$ built the listener.
 */
package com.zenreria.ui.activity.timeaxis;

import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.view.PayArticleDialog;

final class TimeAxisActivity$MyAdapter$$Lambda$15 implements PayArticleDialog.OnPayListener {

    private final TimeAxisActivity.MyAdapter adapter;
    private final StageBean bean;

    private TimeAxisActivity$MyAdapter$$Lambda$15(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    private static PayArticleDialog.OnPayListener get(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$15(adapter, bean);
    }

    public static PayArticleDialog.OnPayListener lambdaFactory$(TimeAxisActivity.MyAdapter adapter, StageBean bean) {
        return new TimeAxisActivity$MyAdapter$$Lambda$15(adapter, bean);
    }

    @Override
    public void onFinish(boolean isPay) {
        // Both true and false outcomes reach _lambda$null$5. This listener does not filter on
        // isPay, so any branching on the result happens there.
        adapter._lambda$null$5(bean, isPay);
    }
}

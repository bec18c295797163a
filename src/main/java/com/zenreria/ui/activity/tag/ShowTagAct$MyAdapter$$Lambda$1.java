/*
 * A click listener that captures only the adapter, so a tap passes just the clicked view to its
 * onBindView handler. No per-item data is carried.
 */
package com.zenreria.ui.activity.tag;

import android.view.View;

final class ShowTagAct$MyAdapter$$Lambda$1 implements View.OnClickListener {
    /**
     * The listener has no item reference, so the handler can learn about the tap only from the
     * adapter's own state or from the view.
     */
    private final ShowTagAct.MyAdapter arg$1;

    private ShowTagAct$MyAdapter$$Lambda$1(ShowTagAct.MyAdapter myAdapter) {
        this.arg$1 = myAdapter;
    }

    private static View.OnClickListener get$Lambda(ShowTagAct.MyAdapter myAdapter) {
        return new ShowTagAct$MyAdapter$$Lambda$1(myAdapter);
    }

    public static View.OnClickListener lambdaFactory$(ShowTagAct.MyAdapter myAdapter) {
        return new ShowTagAct$MyAdapter$$Lambda$1(myAdapter);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$onBindView$0(view);
    }
}

/*
 * Turns a view click into a call on the adapter's _lambda$onBindView$1 handler with the clicked
 * View. Only the adapter is captured, so every instance forwards to the same method.
 */
package com.zenreria.ui.activity.tag;

import android.view.View;

final class ShowTagAct$MyAdapter$$Lambda$2 implements View.OnClickListener {
    private final ShowTagAct.MyAdapter arg$1;

    private ShowTagAct$MyAdapter$$Lambda$2(ShowTagAct.MyAdapter myAdapter) {
        this.arg$1 = myAdapter;
    }

    private static View.OnClickListener get$Lambda(ShowTagAct.MyAdapter myAdapter) {
        return new ShowTagAct$MyAdapter$$Lambda$2(myAdapter);
    }

    /**
     * Builds a new listener on each call, and no instance is cached.
     */
    public static View.OnClickListener lambdaFactory$(ShowTagAct.MyAdapter myAdapter) {
        return new ShowTagAct$MyAdapter$$Lambda$2(myAdapter);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$onBindView$1(view);
    }
}

/*
 * Click listener that captures only the adapter and calls TimeAxisAdapter._lambda$setTopInfo$1
 * with the clicked view; it holds no item data, so every view it is set on triggers the same call.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

final /* synthetic */ class TimeAxisAdapter$$Lambda$2 implements View.OnClickListener {
    private final TimeAxisAdapter arg$1;

    private TimeAxisAdapter$$Lambda$2(TimeAxisAdapter adapter) {
        this.arg$1 = adapter;
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$setTopInfo$1(view);
    }

    private static View.OnClickListener get$Lambda(TimeAxisAdapter adapter) {
        return new TimeAxisAdapter$$Lambda$2(adapter);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisAdapter adapter) {
        return new TimeAxisAdapter$$Lambda$2(adapter);
    }
}

/*
 * Adapts a click into a call on one TimeAxisActivity.MyAdapter instance. lambdaFactory$ builds the
 * listener around that adapter, and each click later passes the clicked view to
 * _lambda$handlerUnKnownType$0.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

final class TimeAxisActivity$MyAdapter$$Lambda$1 implements View.OnClickListener {

    private final TimeAxisActivity.MyAdapter adapter;

    private TimeAxisActivity$MyAdapter$$Lambda$1(TimeAxisActivity.MyAdapter adapter) {
        this.adapter = adapter;
    }

    private static View.OnClickListener get(TimeAxisActivity.MyAdapter adapter) {
        return new TimeAxisActivity$MyAdapter$$Lambda$1(adapter);
    }

    /**
     * Outside callers build this listener through this factory, because the constructor is
     * private. Each call returns a new listener, never a shared one.
     */
    public static View.OnClickListener lambdaFactory$(TimeAxisActivity.MyAdapter adapter) {
        return new TimeAxisActivity$MyAdapter$$Lambda$1(adapter);
    }

    @Override
    public void onClick(View v) {
        adapter._lambda$handlerUnKnownType$0(v);
    }
}

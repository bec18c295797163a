/*
 * Click listener that holds a String and forwards it, together with the clicked view, to
 * _lambda$handlerType4$3 on a TimeAxisActivity.MyAdapter.
 */
package com.zenreria.ui.activity.timeaxis;

import android.view.View;

final class TimeAxisActivity$MyAdapter$$Lambda$4 implements View.OnClickListener {

    private final TimeAxisActivity.MyAdapter adapter;
    /**
     * Captured once at creation, so the listener keeps passing the string it was given. A null
     * given to the factory is stored and forwarded as null.
     */
    private final String text;

    private TimeAxisActivity$MyAdapter$$Lambda$4(TimeAxisActivity.MyAdapter adapter, String text) {
        this.adapter = adapter;
        this.text = text;
    }

    private static View.OnClickListener get(TimeAxisActivity.MyAdapter adapter, String text) {
        return new TimeAxisActivity$MyAdapter$$Lambda$4(adapter, text);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisActivity.MyAdapter adapter, String text) {
        return new TimeAxisActivity$MyAdapter$$Lambda$4(adapter, text);
    }

    @Override
    public void onClick(View v) {
        adapter._lambda$handlerType4$3(text, v);
    }
}

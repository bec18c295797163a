/*
 * Click listener carrying a String; a click hands that text and the clicked view to
 * TimeAxisAdapter._lambda$handlerType4$12.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

final /* synthetic */ class TimeAxisAdapter$$Lambda$12 implements View.OnClickListener {
    private final TimeAxisAdapter arg$1;
    private final String arg$2;

    private TimeAxisAdapter$$Lambda$12(TimeAxisAdapter adapter, String text) {
        this.arg$1 = adapter;
        this.arg$2 = text;
    }

    @Override
    public void onClick(View view) {
        // The text is whatever was given at creation, null included, and it is passed on here
        // without any check.
        this.arg$1._lambda$handlerType4$12(this.arg$2, view);
    }

    private static View.OnClickListener get$Lambda(TimeAxisAdapter adapter, String text) {
        return new TimeAxisAdapter$$Lambda$12(adapter, text);
    }

    public static View.OnClickListener lambdaFactory$(TimeAxisAdapter adapter, String text) {
        return new TimeAxisAdapter$$Lambda$12(adapter, text);
    }
}

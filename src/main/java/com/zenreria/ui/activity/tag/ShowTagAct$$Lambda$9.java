/*
 * A click listener that captures one string and passes it, with the clicked view, to the
 * activity's handlerType5 handler on each tap.
 */
package com.zenreria.ui.activity.tag;

import android.view.View;

final class ShowTagAct$$Lambda$9 implements View.OnClickListener {
    private final ShowTagAct arg$1;
    /**
     * The string is captured when the listener is created. Any later change to the source value is
     * not seen by this listener.
     */
    private final String arg$2;

    private ShowTagAct$$Lambda$9(ShowTagAct showTagAct, String str) {
        this.arg$1 = showTagAct;
        this.arg$2 = str;
    }

    private static View.OnClickListener get$Lambda(ShowTagAct showTagAct, String str) {
        return new ShowTagAct$$Lambda$9(showTagAct, str);
    }

    public static View.OnClickListener lambdaFactory$(ShowTagAct showTagAct, String str) {
        return new ShowTagAct$$Lambda$9(showTagAct, str);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$handlerType5$8(this.arg$2, view);
    }
}

/*
 * Forwards a click to TimeAxisAdapter._lambda$setTopInfo$5, pairing a TextView bound at creation
 * with the clicked View. Those two may be different objects, so the handler receives both.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;
import android.widget.TextView;

final class SetTopInfoTextClickListener implements android.view.View.OnClickListener {
    private final TimeAxisAdapter adapter;
    private final TextView textView;

    private SetTopInfoTextClickListener(TimeAxisAdapter timeAxisAdapter, TextView textView) {
        this.adapter = timeAxisAdapter;
        this.textView = textView;
    }

    /**
     * Builds an instance the same way lambdaFactory$ does.
     */
    private static android.view.View.OnClickListener get$Lambda(TimeAxisAdapter timeAxisAdapter, TextView textView) {
        return new SetTopInfoTextClickListener(timeAxisAdapter, textView);
    }

    public static android.view.View.OnClickListener lambdaFactory$(TimeAxisAdapter timeAxisAdapter, TextView textView) {
        return new SetTopInfoTextClickListener(timeAxisAdapter, textView);
    }

    @Override
    public void onClick(View view) {
        // The stored TextView comes first and the clicked View second.
        this.adapter._lambda$setTopInfo$5(this.textView, view);
    }
}

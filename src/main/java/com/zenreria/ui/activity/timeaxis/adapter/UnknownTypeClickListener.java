/*
 * Forwards a View click to TimeAxisAdapter._lambda$handlerUnKnownType$9 on the adapter given to
 * lambdaFactory$, with the clicked View as the only argument.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

final class UnknownTypeClickListener implements android.view.View.OnClickListener {
    private final TimeAxisAdapter adapter;

    private UnknownTypeClickListener(TimeAxisAdapter timeAxisAdapter) {
        this.adapter = timeAxisAdapter;
    }

    /**
     * Builds an instance the same way lambdaFactory$ does.
     */
    private static android.view.View.OnClickListener get$Lambda(TimeAxisAdapter timeAxisAdapter) {
        return new UnknownTypeClickListener(timeAxisAdapter);
    }

    public static android.view.View.OnClickListener lambdaFactory$(TimeAxisAdapter timeAxisAdapter) {
        return new UnknownTypeClickListener(timeAxisAdapter);
    }

    @Override
    public void onClick(View view) {
        // Each click reaches the same adapter method; no per-item data is bound here.
        this.adapter._lambda$handlerUnKnownType$9(view);
    }
}

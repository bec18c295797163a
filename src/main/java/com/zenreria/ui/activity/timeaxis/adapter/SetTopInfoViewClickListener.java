/*
 * Forwards a View click to TimeAxisAdapter._lambda$setTopInfo$2, passing only the clicked View,
 * with the adapter as its sole state.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

final class SetTopInfoViewClickListener implements android.view.View.OnClickListener {
    private final TimeAxisAdapter adapter;

    private SetTopInfoViewClickListener(TimeAxisAdapter timeAxisAdapter) {
        this.adapter = timeAxisAdapter;
    }

    /**
     * Builds an instance the same way lambdaFactory$ does.
     */
    private static android.view.View.OnClickListener get$Lambda(TimeAxisAdapter timeAxisAdapter) {
        return new SetTopInfoViewClickListener(timeAxisAdapter);
    }

    public static android.view.View.OnClickListener lambdaFactory$(TimeAxisAdapter timeAxisAdapter) {
        return new SetTopInfoViewClickListener(timeAxisAdapter);
    }

    @Override
    public void onClick(View view) {
        // It has the same shape as SetTopInfoClickListener, but calls $2 instead of $8.
        this.adapter._lambda$setTopInfo$2(view);
    }
}

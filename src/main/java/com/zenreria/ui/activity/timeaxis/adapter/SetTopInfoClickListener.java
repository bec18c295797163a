/*
 * Forwards a View click to TimeAxisAdapter._lambda$setTopInfo$8, passing only the clicked View.
 * The adapter is its only state.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

final class SetTopInfoClickListener implements android.view.View.OnClickListener {
    private final TimeAxisAdapter adapter;

    private SetTopInfoClickListener(TimeAxisAdapter timeAxisAdapter) {
        this.adapter = timeAxisAdapter;
    }

    private static android.view.View.OnClickListener get$Lambda(TimeAxisAdapter timeAxisAdapter) {
        return new SetTopInfoClickListener(timeAxisAdapter);
    }

    public static android.view.View.OnClickListener lambdaFactory$(TimeAxisAdapter timeAxisAdapter) {
        return new SetTopInfoClickListener(timeAxisAdapter);
    }

    @Override
    public void onClick(View view) {
        // This differs from SetTopInfoViewClickListener only in its target method: $8 here, $2
        // there.
        this.adapter._lambda$setTopInfo$8(view);
    }
}

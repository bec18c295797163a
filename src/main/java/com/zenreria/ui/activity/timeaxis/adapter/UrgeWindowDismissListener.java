/*
 * Calls TimeAxisAdapter._lambda$null$32 when the PopupWindow it is registered on is dismissed. It
 * passes no arguments, because onDismiss supplies none.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.widget.PopupWindow;

final class UrgeWindowDismissListener implements PopupWindow.OnDismissListener {
    private final TimeAxisAdapter adapter;

    private UrgeWindowDismissListener(TimeAxisAdapter timeAxisAdapter) {
        this.adapter = timeAxisAdapter;
    }

    /**
     * Builds an instance the same way lambdaFactory$ does.
     */
    private static PopupWindow.OnDismissListener get$Lambda(TimeAxisAdapter timeAxisAdapter) {
        return new UrgeWindowDismissListener(timeAxisAdapter);
    }

    public static PopupWindow.OnDismissListener lambdaFactory$(TimeAxisAdapter timeAxisAdapter) {
        return new UrgeWindowDismissListener(timeAxisAdapter);
    }

    @Override
    public void onDismiss() {
        this.adapter._lambda$null$32();
    }
}

/*
 * Relays a click inside an UrgePopupWindow to TimeAxisAdapter._lambda$null$31, along with the
 * window and a boolean bound at creation. It mirrors UrgeWindowClickListener, which calls
 * _lambda$null$29 with the same values.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

import com.zenreria.ui.view.UrgePopupWindow;

final class UrgeWindowOkClickListener implements android.view.View.OnClickListener {
    private final TimeAxisAdapter adapter;
    private final UrgePopupWindow window;
    private final boolean flag;

    private UrgeWindowOkClickListener(TimeAxisAdapter timeAxisAdapter, UrgePopupWindow urgePopupWindow, boolean flag) {
        this.adapter = timeAxisAdapter;
        this.window = urgePopupWindow;
        // The window and flag are kept as given, so the handler works on the very popup instance
        // passed to lambdaFactory$.
        this.flag = flag;
    }

    private static android.view.View.OnClickListener get$Lambda(TimeAxisAdapter timeAxisAdapter, UrgePopupWindow urgePopupWindow, boolean flag) {
        return new UrgeWindowOkClickListener(timeAxisAdapter, urgePopupWindow, flag);
    }

    public static android.view.View.OnClickListener lambdaFactory$(TimeAxisAdapter timeAxisAdapter, UrgePopupWindow urgePopupWindow, boolean flag) {
        return new UrgeWindowOkClickListener(timeAxisAdapter, urgePopupWindow, flag);
    }

    @Override
    public void onClick(View view) {
        // The order is window, flag, then the clicked View.
        this.adapter._lambda$null$31(this.window, this.flag, view);
    }
}

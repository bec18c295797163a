/*
 * Relays a click inside an UrgePopupWindow to TimeAxisAdapter._lambda$null$29, along with that
 * window and a boolean fixed at creation. UrgeWindowOkClickListener binds the same three values
 * but calls _lambda$null$31, so which listener is attached decides the adapter method.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import android.view.View;

import com.zenreria.ui.view.UrgePopupWindow;

final class UrgeWindowClickListener implements android.view.View.OnClickListener {
    private final TimeAxisAdapter adapter;
    private final UrgePopupWindow window;
    private final boolean flag;

    private UrgeWindowClickListener(TimeAxisAdapter timeAxisAdapter, UrgePopupWindow urgePopupWindow, boolean flag) {
        this.adapter = timeAxisAdapter;
        this.window = urgePopupWindow;
        // The boolean is stored as given and never read or changed here.
        this.flag = flag;
    }

    private static android.view.View.OnClickListener get$Lambda(TimeAxisAdapter timeAxisAdapter, UrgePopupWindow urgePopupWindow, boolean flag) {
        return new UrgeWindowClickListener(timeAxisAdapter, urgePopupWindow, flag);
    }

    public static android.view.View.OnClickListener lambdaFactory$(TimeAxisAdapter timeAxisAdapter, UrgePopupWindow urgePopupWindow, boolean flag) {
        return new UrgeWindowClickListener(timeAxisAdapter, urgePopupWindow, flag);
    }

    @Override
    public void onClick(View view) {
        // The order is window, flag, then the clicked View.
        this.adapter._lambda$null$29(this.window, this.flag, view);
    }
}

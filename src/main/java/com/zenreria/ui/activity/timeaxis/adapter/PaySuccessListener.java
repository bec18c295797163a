/*
 * Forwards the PlaytourDialog success callback to the TimeAxisAdapter given to lambdaFactory$,
 * which returns a new instance on each call.
 */
package com.zenreria.ui.activity.timeaxis.adapter;

import com.zenreria.ui.view.PlaytourDialog;

final class PaySuccessListener implements PlaytourDialog.OnPaySuccess {
    private final TimeAxisAdapter adapter;

    private PaySuccessListener(TimeAxisAdapter timeAxisAdapter) {
        this.adapter = timeAxisAdapter;
    }

    private static PlaytourDialog.OnPaySuccess get$Lambda(TimeAxisAdapter timeAxisAdapter) {
        return new PaySuccessListener(timeAxisAdapter);
    }

    public static PlaytourDialog.OnPaySuccess lambdaFactory$(TimeAxisAdapter timeAxisAdapter) {
        return new PaySuccessListener(timeAxisAdapter);
    }

    @Override
    public void success() {
        // success() supplies no arguments, and the adapter is the only stored state, so nothing
        // else is passed.
        this.adapter._lambda$null$30();
    }
}

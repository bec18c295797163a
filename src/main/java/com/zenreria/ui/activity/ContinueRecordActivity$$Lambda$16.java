/*
 * A dismiss listener that holds a RequestCall rather than an activity; on dismiss it calls the
 * static _lambda$downloadFile$19 with that call and the dialog.
 */
package com.zenreria.ui.activity;

import android.content.DialogInterface;

import com.zhy.http.okhttp.request.RequestCall;

final /* synthetic */ class ContinueRecordActivity$$Lambda$16 implements DialogInterface.OnDismissListener {
    /**
     * Binds one request to one listener, so each request needs its own listener instance.
     */
    private final RequestCall arg$1;

    private ContinueRecordActivity$$Lambda$16(RequestCall requestCall) {
        this.arg$1 = requestCall;
    }

    private static DialogInterface.OnDismissListener get$Lambda(RequestCall requestCall) {
        return new ContinueRecordActivity$$Lambda$16(requestCall);
    }

    public static DialogInterface.OnDismissListener lambdaFactory$(RequestCall requestCall) {
        return new ContinueRecordActivity$$Lambda$16(requestCall);
    }

    /**
     * The dismissed dialog is passed along as the second argument.
     */
    public void onDismiss(DialogInterface dialogInterface) {
        ContinueRecordActivity._lambda$downloadFile$19(this.arg$1, dialogInterface);
    }
}

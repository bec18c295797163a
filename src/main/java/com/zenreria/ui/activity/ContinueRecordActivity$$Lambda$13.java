/*
 * A stateless touch listener that delegates to the static _lambda$initView$15, with one shared
 * instance serving every caller.
 */
package com.zenreria.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final /* synthetic */ class ContinueRecordActivity$$Lambda$13 implements View.OnTouchListener {
    private static final ContinueRecordActivity$$Lambda$13 instance = new ContinueRecordActivity$$Lambda$13();

    private ContinueRecordActivity$$Lambda$13() {
    }

    public static View.OnTouchListener lambdaFactory$() {
        return instance;
    }

    /**
     * The boolean that tells Android whether the touch was consumed comes straight from
     * _lambda$initView$15.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return ContinueRecordActivity._lambda$initView$15(view, motionEvent);
    }
}

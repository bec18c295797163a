/*
 * A date-picker confirm listener that carries both the activity and a SimpleDateFormat chosen at
 * creation, and passes the format and the confirmed Date to _lambda$onClick$4.
 */
package com.zenreria.ui.activity;

import com.zenreria.ui.datePicker.OnSureLisener;

import java.text.SimpleDateFormat;
import java.util.Date;

final /* synthetic */ class ContinueRecordActivity$$Lambda$5 implements OnSureLisener {
    private final ContinueRecordActivity arg$1;
    /**
     * Fixed in the constructor, so the same formatter instance is reused for every date confirmed
     * through this listener.
     */
    private final SimpleDateFormat arg$2;

    private ContinueRecordActivity$$Lambda$5(ContinueRecordActivity continueRecordActivity, SimpleDateFormat simpleDateFormat) {
        this.arg$1 = continueRecordActivity;
        this.arg$2 = simpleDateFormat;
    }

    private static OnSureLisener get$Lambda(ContinueRecordActivity continueRecordActivity, SimpleDateFormat simpleDateFormat) {
        return new ContinueRecordActivity$$Lambda$5(continueRecordActivity, simpleDateFormat);
    }

    public static OnSureLisener lambdaFactory$(ContinueRecordActivity continueRecordActivity, SimpleDateFormat simpleDateFormat) {
        return new ContinueRecordActivity$$Lambda$5(continueRecordActivity, simpleDateFormat);
    }

    /**
     * The captured format comes first and the picked date second, the order _lambda$onClick$4
     * takes them in.
     */
    public void onSure(Date date) {
        this.arg$1._lambda$onClick$4(this.arg$2, date);
    }
}

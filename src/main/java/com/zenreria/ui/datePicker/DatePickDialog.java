/*
 * Shows an AlertDialog with a date picker above a 24-hour time picker, both starting at startTs or
 * at the current time. When the user confirms, the chosen fields are merged into a Calendar and
 * passed to the listener as a Date. The listener is read at click time, so it can be set any time
 * before the button is pressed.
 */
package com.zenreria.ui.datePicker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Picks a date and a time of day in one dialog and hands the result to an OnSureLisener.
 */
public class DatePickDialog {
    private final AlertDialog dialog;
    private OnSureLisener onSureLisener;

    public DatePickDialog(Context context, String title, long startTs) {
        Calendar calendar = Calendar.getInstance();
        // A value of zero or below means no preset time, so the pickers open at the current
        // moment.
        if (startTs > 0) calendar.setTimeInMillis(startTs);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        DatePicker datePicker = new DatePicker(context);
        // No change listener is attached because the values are read only when the user confirms.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        content.addView(datePicker);
        content.addView(timePicker);

        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    // With no listener set, confirming just closes the dialog.
                    if (onSureLisener == null) return;
                    Calendar picked = Calendar.getInstance();
                    // DatePicker's month is 0-based like Calendar's, so it is passed through
                    // unchanged. Seconds are fixed at 0.
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                    // getInstance carries the current milliseconds, so they are zeroed here. This
                    // way, confirming the same pick twice gives equal Dates.
                    picked.set(Calendar.MILLISECOND, 0);
                    onSureLisener.onSure(picked.getTime());
                })
                .create();
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    public void show() {
        dialog.show();
    }
}

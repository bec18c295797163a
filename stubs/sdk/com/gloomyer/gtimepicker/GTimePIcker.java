package com.gloomyer.gtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

/**
 * Small working replacement for gloomyer's time picker (not served): an hour wheel (0-23) and a
 * minute wheel (0-59); the time reads as "HH:mm".
 */
public class GTimePIcker extends LinearLayout {
    private final NumberPicker hours;
    private final NumberPicker minutes;

    public GTimePIcker(Context context) {
        this(context, null);
    }

    public GTimePIcker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hours = wheel(context, 23);
        minutes = wheel(context, 59);
        addView(hours);
        TextView colon = new TextView(context);
        colon.setText(":");
        addView(colon);
        addView(minutes);
    }

    private static NumberPicker wheel(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    public void setTime(int hour, int minute) {
        hours.setValue(hour);
        minutes.setValue(minute);
    }

    public String getTime() {
        return String.format(Locale.US, "%02d:%02d", hours.getValue(), minutes.getValue());
    }
}

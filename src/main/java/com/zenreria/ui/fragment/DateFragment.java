/*
 * Parses the start date from its arguments and opens a system DatePickerDialog on that date, with
 * today as the latest date allowed. The picked day is forwarded to the host activity if it
 * implements DateCallback.
 */
package com.zenreria.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import java.util.Calendar;

/**
 * Date picker dialog; the host activity implements DateCallback and gets the picked day.
 * getInstance takes the current date as "yyyy-M-d" (anything else starts at 1990-1-1).
 */
public class DateFragment extends DialogFragment {

    public interface DateCallback {
        /**
         * monthOfYear is 0-based, as DatePickerDialog reports it, so January arrives as 0.
         */
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }

    public static DateFragment getInstance(String date) {
        DateFragment fragment = new DateFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A month of 0 means January, so the defaults stand for 1990-1-1.
        int year = 1990, month = 0, day = 1;
        String date = getArguments() == null ? null : getArguments().getString("date");
        if (!TextUtils.isEmpty(date)) {
            // For example, "2001-3-9" splits into three parts, giving year 2001, month 2 and day
            // 9. A string with any other number of parts keeps the defaults.
            String[] parts = date.split("-");
            try {
                if (parts.length == 3) {
                    year = Integer.parseInt(parts[0].trim());
                    // Converts the 1-based month in the string to the 0-based month the picker
                    // takes.
                    month = Integer.parseInt(parts[1].trim()) - 1;
                    day = Integer.parseInt(parts[2].trim());
                }
            } catch (NumberFormatException e) {
                // A non-numeric part resets all three values, so a half-parsed date is never used.
                year = 1990;
                month = 0;
                day = 1;
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, y, m, d) -> {
            // The host is checked when the user picks; a host without DateCallback gets nothing.
            if (getActivity() instanceof DateCallback) {
                ((DateCallback) getActivity()).onDateSet(y, m, d);
            }
        }, year, month, day);
        // Caps the picker at the current moment, so no date after today can be chosen.
        dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        return dialog;
    }
}

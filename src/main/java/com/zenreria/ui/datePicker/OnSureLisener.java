/*
 * Receives the confirmed pick as a Date whose seconds and milliseconds are zero.
 */
package com.zenreria.ui.datePicker;

import java.util.Date;

/**
 * Called by DatePickDialog with the date and time the user confirmed.
 */
public interface OnSureLisener {
    void onSure(Date date);
}

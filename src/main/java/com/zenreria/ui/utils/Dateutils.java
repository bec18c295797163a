/*
 * Reads the current date and builds month grids for the reminder calendar, always from the
 * device's default Calendar. toWeek turns the platform's Sunday-first weekday numbers into the
 * Monday-first numbering, and getDays uses it both to pad the grid and to label each day.
 */
package com.zenreria.ui.utils;

import com.zenreria.ui.bean.DateShowBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Calendar helpers for the reminder screens. Weeks run Monday (1) to Sunday (7), the numbering of
 * an alarm's cycle.
 */
public class Dateutils {

    private Dateutils() {
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar.MONTH counts from zero, so one is added to give 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** Today's weekday, 1 Monday ... 7 Sunday. */
    public static int getWeek() {
        return toWeek(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
    }

    /** The current month as "yyyy.MM". */
    public static String getNowDate() {
        return new SimpleDateFormat("yyyy.MM").format(new Date());
    }

    /**
     * The cells of a month grid for "yyyy.MM", seven per row from Monday: null for the blank cells
     * before the first day, then one entry per day.
     */
    public static List<DateShowBean> getDays(String yearMonth) {
        // yearMonth must be in the "yyyy.MM" form that getNowDate produces; the dot is escaped
        // because split takes a regex. Any other form throws NumberFormatException or
        // ArrayIndexOutOfBoundsException.
        String[] split = yearMonth.split("\\.");
        int year = Integer.parseInt(split[0]);
        int month = Integer.parseInt(split[1]);
        Calendar calendar = Calendar.getInstance();
        // Clearing first sets every time field to zero, so only the date set on the next line
        // counts.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        List<DateShowBean> days = new ArrayList<>();
        int firstWeek = toWeek(calendar.get(Calendar.DAY_OF_WEEK));
        // Adds firstWeek minus one blanks: a month that starts on a Wednesday (3) gets two nulls,
        // and one that starts on a Monday gets none.
        for (int i = 1; i < firstWeek; i++) {
            days.add(null);
        }
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= count; d++) {
            DateShowBean bean = new DateShowBean();
            bean.nowDay = String.valueOf(d);
            // Counts each day's weekday from the first of the month. With firstWeek 3, day 1 gives
            // (2+0)%7+1 = 3 and day 6 gives (2+5)%7+1 = 1, a Monday.
            bean.week = (firstWeek - 1 + d - 1) % 7 + 1;
            days.add(bean);
        }
        return days;
    }

    /**
     * For example, Calendar's Monday (2) becomes 1, its Saturday (7) becomes 6, and its Sunday (1)
     * becomes 7.
     */
    private static int toWeek(int calendarDayOfWeek) {
        // Calendar counts Sunday as 1 and Saturday as 7
        return calendarDayOfWeek == Calendar.SUNDAY ? 7 : calendarDayOfWeek - 1;
    }
}

package com.dratetro.pg.support.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cz.cyneren.base_cyneren.R;

/**
 * Time texts for timestamps in epoch milliseconds, in the device's default time zone.
 */
public class TimeUtils {

    private static Calendar calendar(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal;
    }

    // Minutes since midnight, e.g. 9:30 gives 570.
    public static int getTimeMinutes(Long time) {
        Calendar cal = calendar(time);
        return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
    }

    // Clock text of minutes since midnight, e.g. 570 gives "9:30".
    public static String getTime(int minutes) {
        return String.format("%d:%02d", minutes / 60, minutes % 60);
    }

    // Clock text of a timestamp.
    public static String getTime(Long time) {
        return getTime(getTimeMinutes(time));
    }

    // Day of the month with a dot, e.g. "5.".
    public static String getDateDay(Long time) {
        return calendar(time).get(Calendar.DAY_OF_MONTH) + ".";
    }

    public static String getDateDayMonthYear(Long time) {
        return new SimpleDateFormat("d. M. yyyy").format(new Date(time));
    }

    // Month name in the genitive, as it follows the day number ("5. května").
    public static String getMonthName(Context context, Long time) {
        return context.getResources().getStringArray(R.array.months)[calendar(time).get(Calendar.MONTH)];
    }

    // Weekday name; the array starts with Sunday, as Calendar does.
    public static String getDay(long time, Context context) {
        return context.getResources().getStringArray(R.array.days)[calendar(time).get(Calendar.DAY_OF_WEEK) - 1];
    }

    // Today's month name.
    public static String getActDay(Context context) {
        return getMonthName(context, System.currentTimeMillis());
    }

    // Today's day if the list holds it, else the first day.
    public static Long getActualTimeForTimeline(List<Long> times) {
        String today = getDateDayMonthYear(System.currentTimeMillis());
        for (Long time : times) {
            if (getDateDayMonthYear(time).equals(today)) {
                return time;
            }
        }
        return times.get(0);
    }
}

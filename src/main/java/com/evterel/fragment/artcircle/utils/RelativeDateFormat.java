/*
 * Picks a label from the milliseconds between now and the date, stepping by truncating division:
 * under a minute, then minutes, hours, one day, and days up to 29. Beyond that it prints the
 * calendar date, adding the year only when it differs from the current year.
 */
package com.evterel.fragment.artcircle.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Chinese relative time of a date: 刚刚, N分钟前, N小时前, 昨天, N天前, then the date.
 */
public class RelativeDateFormat {

    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 3600000L;
    private static final long ONE_DAY = 86400000L;

    public static String format(Date date) {
        long delta = System.currentTimeMillis() - date.getTime();
        // A future date gives a negative delta, so it also reads 刚刚.
        if (delta < ONE_MINUTE) {
            return "刚刚";
        }
        if (delta < ONE_HOUR) {
            // Example: 125000 ms divided by 60000 truncates to 2, giving 2分钟前.
            return delta / ONE_MINUTE + "分钟前";
        }
        if (delta < ONE_DAY) {
            return delta / ONE_HOUR + "小时前";
        }
        if (delta < 2L * ONE_DAY) {
            return "昨天";
        }
        if (delta < 30L * ONE_DAY) {
            return delta / ONE_DAY + "天前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}

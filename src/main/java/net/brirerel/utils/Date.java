/*
 * Formats epoch milliseconds as day-month-year, date-with-time and day-month strings in the
 * default time zone, creating a new formatter for each call.
 */
package net.brirerel.utils;

import java.text.SimpleDateFormat;

public class Date {

    public static String formatDate(long time) {
        return new SimpleDateFormat("dd.MM.yyyy").format(time);
    }

    public static String formatDateTime(long time) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(time);
    }

    public static String formatDateWithoutYear(long time) {
        return new SimpleDateFormat("dd.MM").format(time);
    }
}

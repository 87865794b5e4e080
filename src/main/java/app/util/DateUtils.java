/*
 * Static helpers that convert between epoch milliseconds and text and compare days, all in the
 * device's default time zone. Parsing and formatting make a new SimpleDateFormat on each call,
 * because one instance of that class must not be shared across threads.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers on epoch milliseconds. Date-time strings are "yyyy-MM-dd HH:mm:ss" read leniently: parts need
 * no zero padding ("2024-3-9 00:00:00"), and a day past the month's end rolls over ("2024-05-32" is June 1).
 */
public class DateUtils {

    /** The milliseconds of a "yyyy-MM-dd HH:mm:ss" string, or 0 when it cannot be read (an empty string, say). */
    public static long toTimeMillis(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateTime).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** True when millis falls on the current calendar day. */
    public static boolean isToday(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        // Year and day of year together mark one calendar day, whereas day of year alone would
        // also match the same day in other years.
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** Whole days from start to end (both day starts), negative when end comes first. */
    public static int daysBetween(long start, long end) {
        // Rounding absorbs a daylight-saving shift: a 25-hour span, 90000000 ms, gives 1.04 and
        // rounds to 1.
        return (int) Math.round((end - start) / 86400000.0);
    }
}

/*
 * Shifts epoch milliseconds between time zones by the difference of their offsets, and converts
 * date strings with SimpleDateFormat. toUTC(long) is convertTime with UTC as the target, and both
 * string methods return null when parsing fails.
 */
package com.obvizo.mygoodbarber.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static final TimeZone utcTZ = TimeZone.getTimeZone("UTC");

    public static long toUTC(long timestamp, TimeZone timeZone) {
        return convertTime(timestamp, timeZone, utcTZ);
    }

    public static long convertTime(long timestamp, TimeZone fromTimeZone, TimeZone toTimeZone) {
        return timestamp + getTimeZoneOffset(timestamp, fromTimeZone, toTimeZone);
    }

    /**
     * Every branch reduces to toOffset minus fromOffset, both taken at the same instant so
     * daylight saving then applies. Example: from +3600000 to UTC (0) gives -3600000, moving 10:00
     * back to 09:00.
     */
    private static long getTimeZoneOffset(long timestamp, TimeZone fromTimeZone, TimeZone toTimeZone) {
        int fromOffset = fromTimeZone.getOffset(timestamp);
        int toOffset = toTimeZone.getOffset(timestamp);

        long offset;
        if (fromOffset >= 0) {
            if (toOffset > 0) {
                toOffset = -toOffset;
            } else {
                toOffset = Math.abs(toOffset);
            }
            offset = fromOffset + toOffset;
            offset = -offset;
        } else {
            if (toOffset > 0) {
                // no need to change
                offset = toOffset + Math.abs(fromOffset);
            } else {
                toOffset = Math.abs(toOffset);
                toOffset = -toOffset;
                offset = toOffset + Math.abs(fromOffset);
            }
        }
        return offset;
    }
    /**
     * Parses the text in the default zone, then shifts it back by that zone's offset, so the
     * default-zone Calendar shows the UTC wall time: at +01:00, 10:00 reads 09:00.
     */
    public static Calendar toUTC(String calendarString) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getDefault());
        Calendar calendar = null;
        try {
            Date date = formatter.parse(calendarString);
            long timestamp = date.getTime();
            long utcTime = toUTC(timestamp, TimeZone.getDefault());
            calendar = Calendar.getInstance();
            calendar.setTime(new Date(utcTime));
        } catch (ParseException e) {}
        return calendar;
    }
    public static String toLocal(String calendarString) {
        String res = null;
        // replace removes every Z, not only a trailing one; a null argument throws
        // NullPointerException here.
        calendarString = calendarString.replace("Z", "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // No zone is set, so output uses the device default zone, turning the parsed UTC value
        // into local wall time.
        SimpleDateFormat newFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        try {
            Date date = formatter.parse(calendarString);
            res = newFormatter.format(date);
        } catch (ParseException e) {}
        return res;
    }
}

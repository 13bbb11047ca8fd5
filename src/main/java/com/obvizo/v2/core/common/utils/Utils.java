/*
 * Static helpers used across the app: string checks, reading a stream into text, parsing date
 * strings into the shared formatters of CommonConstants, formatting durations, walking context
 * wrappers, API-level checks, and building event hour labels and underlined terms text. Most
 * methods hold no state. The date helpers read the formatter fields of CommonConstants, which
 * reinitFormatters replaces with fresh instances built from the same patterns, so later calls use
 * the new ones.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.Toast;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.data.SettingsConstants;

import org.apache.commons.lang3.time.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * General helpers of the app: strings, streams, dates, API levels.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();
    private static final String INPUT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String INPUT_DAY_FORMAT = "yyyy-MM-dd";

    /**
     * Null, empty and whitespace-only text are all invalid, while text with spaces around a letter
     * is valid.
     */
    public static boolean isStringValid(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /**
     * Rejects only null and the literal text "null"; an empty or blank string passes.
     */
    public static boolean isStringNonNull(String text) {
        return text != null && !text.equals("null");
    }

    /**
     * Returns true when no argument is given at all, and stops at the first null or blank text.
     */
    public static boolean areStringValid(String... texts) {
        for (String text : texts) {
            if (!isStringValid(text)) {
                return false;
            }
        }
        return true;
    }

    public static boolean containsWhiteSpace(String text) {
        // Compiles the pattern on each call and finds any space, tab or line break anywhere in the
        // text.
        return text != null && Pattern.compile("\\s").matcher(text).find();
    }

    /**
     * Whether the whole value matches the regex, case aside.
     */
    public static boolean isRegexValid(String value, String regex) {
        // matches() needs the whole value to fit, so the regex "[a-z]+" accepts "AB" but rejects
        // "ab1".
        return value != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(value).matches();
    }

    public static String upperCaseFirstLetter(String text) {
        // Blank text comes back unchanged; "hello" becomes "Hello", using the default locale's
        // casing rules.
        return isStringValid(text) ? text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1) : text;
    }

    /**
     * The whole stream as UTF-8 text ("" when null or unreadable).
     */
    public static String getTextFromStream(InputStream stream) {
        if (stream == null) {
            return "";
        }
        try {
            // Reads up to 4096 bytes at a time until read returns -1. The stream is not closed
            // here, so the caller keeps ownership of it.
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                data.write(buffer, 0, read);
            }
            // Decoding only once, at the end, keeps a multi-byte UTF-8 character whole even when
            // it spans two buffer reads.
            return new String(data.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            GBLog.e(TAG, e.getMessage(), e);
            return "";
        }
    }

    /**
     * The date given as "yyyy-MM-ddTHH:mm:ss", or as a day "yyyy-MM-dd", in the formatter's pattern
     * ("" when unreadable).
     */
    public static String getFormattedDate(CommonConstants.CommonFormater formater, String date) {
        if (!isStringValid(date)) {
            return "";
        }
        try {
            // A 'T' in the text picks the date-time pattern, and its absence picks the day
            // pattern. Locale.US keeps the parsing independent of the device locale. parse reads
            // from the start and ignores any trailing text, so a suffix after the seconds is
            // dropped.
            Date parsed = new SimpleDateFormat(date.contains("T") ? INPUT_DATE_FORMAT : INPUT_DAY_FORMAT, Locale.US).parse(date);
            return formater.dateFormat.format(parsed);
        } catch (ParseException e) {
            GBLog.w(TAG, "Unreadable date " + date);
            return "";
        }
    }

    /**
     * Rebuilds the date formatters in the device's current locale.
     */
    public static void reinitFormatters() {
        // Each formatter is rebuilt from its own pattern. Code that kept a reference to the
        // previous instance goes on using that one.
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR = new CommonConstants.CommonFormater(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR.pattern);
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3 = new CommonConstants.CommonFormater(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3.pattern);
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // Hours are not reduced modulo anything, so 90,061,000 ms gives "25:01:01", and 65,000 ms
        // gives "1:05".
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    public static Activity getActivityFromContext(Context context) {
        // Unwraps base contexts until an Activity turns up. A context that is not a wrapper ends
        // the loop and yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static String getUserAgent(Context context) {
        return context.getPackageName() + " (Android " + Build.VERSION.RELEASE + ")";
    }

    public static void doVibration() {
        // Uses the application context, so no activity is needed. When there is no vibrator
        // service, nothing happens.
        Vibrator vibrator = (Vibrator) GBApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A single 50 ms pulse at the device's default strength.
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    public static void showSandboxDisableFeatureToast() {
        Toast.makeText(GBApplication.getAppContext(), "Not available in the test app", Toast.LENGTH_SHORT).show();
    }

    public static boolean hasOreo_API26() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean hasPie_API28() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean has_API29() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean has_API34() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    /**
     * Whether an activity can handle the intent.
     */
    public static boolean canResolveIntent(Intent intent) {
        // Unlike IntentUtils.canResolveIntent, this asks the application context's package
        // manager, so the caller passes no context.
        return intent.resolveActivity(GBApplication.getAppContext().getPackageManager()) != null;
    }

    /**
     * The terms text with its %1$s and %2$s replaced by the terms of service and the privacy
     * policy, both underlined.
     */
    public static SpannableStringBuilder getSpannableTerms(String terms, String termsOfService, String privacy) {
        // A null terms text becomes empty, so neither placeholder is found and the builder stays
        // empty.
        SpannableStringBuilder builder = new SpannableStringBuilder(terms == null ? "" : terms);
        // The order matters. After %1$s is replaced, the text shifts, and the index of %2$s is
        // searched afresh on the new text, so its span still lands in the right place.
        underlinePlaceholder(builder, "%1$s", termsOfService);
        underlinePlaceholder(builder, "%2$s", privacy);
        return builder;
    }

    private static void underlinePlaceholder(SpannableStringBuilder builder, String placeholder, String text) {
        // Only the first occurrence is replaced and underlined. A missing placeholder or a null
        // text leaves the builder unchanged.
        int start = builder.toString().indexOf(placeholder);
        if (start >= 0 && text != null) {
            // After the replace, the inserted text starts at the placeholder's index. For "Read
            // %1$s." with "Terms", the span covers indices 5 to 10, exclusive.
            builder.replace(start, start + placeholder.length(), text);
            builder.setSpan(new UnderlineSpan(), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Whether the event is going on now or starts today.
     */
    public static boolean isEventCurrentOrStartingToday(GBEvent event) {
        Date start = event.getDateObject();
        Date end = event.getEndDateObject();
        Date now = new Date();
        // An event without a start is never current. An event that started before now counts only
        // while its end is still ahead. isSameDay compares calendar days in the default time zone,
        // so a start later today also counts.
        return start != null && (DateUtils.isSameDay(start, now) || (start.before(now) && end != null && end.after(now)));
    }

    /**
     * The hours of the event for its cell: its start hour, and its end hour when it ends on the
     * same day ("" without a start date). With the HOUR bullet the start hour heads the group, so
     * only the end hour is left.
     */
    public static String getEventFormattedHour(GBEvent event, SettingsConstants.BulletDisplayType bulletDisplay) {
        Date start = event.getDateObject();
        if (start == null) {
            return "";
        }
        Date end = event.getEndDateObject();
        // The end hour is kept only for an end that comes after the start on the same calendar
        // day. A missing or multi-day end gives "".
        String endHour = end != null && DateUtils.isSameDay(start, end) && end.after(start)
                ? CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR.dateFormat.format(end) : "";
        if (bulletDisplay == SettingsConstants.BulletDisplayType.HOUR) {
            // Can be "", when there is no same-day end.
            return endHour;
        }
        String startHour = CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR.dateFormat.format(start);
        // If the HOUR formatter prints HH:mm, a start at 14:00 with an end at 16:30 gives "14:00 -
        // 16:30", and a start alone gives "14:00".
        return endHour.isEmpty() ? startHour : startHour + " - " + endHour;
    }
}

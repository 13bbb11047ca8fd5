package com.obvizo.v2.core.data.models;

import android.content.Context;
import android.text.format.DateUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A push notification the app received: its message and date, and what it opens (an item of a
 * section, or a URL).
 */
public class GBPush implements Serializable {

    private final String mMessage;
    private final Calendar mDate;
    private String mSectionId;
    private String mItemId;
    private String mUrl;

    public GBPush(String message, Calendar date) {
        mMessage = message;
        mDate = date;
    }

    /**
     * A push of the push history: {message, date (ISO-8601, UTC), section, item, url}.
     */
    public GBPush(JSONObject json) {
        this(json.optString("message"), Calendar.getInstance());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            mDate.setTime(format.parse(json.optString("date")));
        } catch (ParseException ignored) {
            // an unreadable date shows as now
        }
        mSectionId = json.optString("section", null);
        mItemId = json.optString("item", null);
        mUrl = json.optString("url", null);
    }

    public String getMessage() {
        return mMessage;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public String getItemId() {
        return mItemId;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * The date relative to now ("2 hours ago", "Yesterday", ...).
     */
    public CharSequence getFormattedDate(Context context) {
        return DateUtils.getRelativeTimeSpanString(mDate.getTimeInMillis(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }
}

/*
 * Extends the base item with event dates, both as server strings and as parsed Date objects, plus
 * a display string, an all-day flag, an address and a shop link. Each Date comes from parseDate,
 * so a missing or unparseable string leaves it null.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

import java.util.Date;

/**
 * An event of an events section: a start date and, for events that last, an end date.
 */
public class GBEvent extends GBItem {

    protected Date mDate;
    protected Date mEndDate;
    protected String mEndDateString;
    protected String mSortDate;
    protected Date mSortDateObject;
    protected String mWhenString;
    protected boolean mIsAllDay;
    protected String mAddress;
    protected String mShopUrl;

    public GBEvent() {
    }

    public GBEvent(JSONObject json) {
        super(json);
        // mDateString was filled by super(json); the start date is parsed from that same string.
        mDate = parseDate(mDateString);
        mEndDateString = json.optString("endDate", null);
        mEndDate = parseDate(mEndDateString);
        // Without a sortDate key, events sort by their start date string.
        mSortDate = json.optString("sortDate", mDateString);
        mSortDateObject = parseDate(mSortDate);
        // Without a "when" key, the first ten characters of the date are used:
        // "2026-12-14T09:00:00Z" gives "2026-12-14". A shorter string is kept whole, and a missing
        // date gives "".
        mWhenString = json.optString("when", mDateString.length() >= 10 ? mDateString.substring(0, 10) : mDateString);
        mIsAllDay = json.optBoolean("allDay", false);
        mAddress = json.optString("address");
        mShopUrl = json.optString("shopUrl", null);
    }

    public Date getDateObject() {
        return mDate;
    }

    public void setDateObject(Date date) {
        mDate = date;
    }

    public Date getEndDateObject() {
        return mEndDate;
    }

    public void setEndDateObject(Date endDate) {
        mEndDate = endDate;
    }

    /**
     * The date that the string of this event's format gives ("2026-12-14T09:00:00Z").
     */
    public Date getDateObject(String date) {
        // Gives null for a null, empty or unparseable string, because it goes through parseDate.
        return parseDate(date);
    }

    public String getEndDate() { return mEndDateString; }
    public String getSortDate() { return mSortDate; }
    public Date getSortDateObject() { return mSortDateObject; }
    public String getWhenString() { return mWhenString; }
    public boolean isAllDay() { return mIsAllDay; }
    public String getAddress() { return mAddress; }
    public String getShopUrl() { return mShopUrl; }
}

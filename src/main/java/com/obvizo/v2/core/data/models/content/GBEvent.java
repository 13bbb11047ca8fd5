package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

import java.util.Date;

/**
 * An event of an events section: a start date and, for events that last, an end date.
 */
public class GBEvent extends GBItem {

    protected Date mDate;
    protected Date mEndDate;

    public GBEvent() {
    }

    public GBEvent(JSONObject json) {
        super(json);
        mDate = parseDate(mDateString);
        mEndDate = parseDate(json.optString("endDate", null));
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
}

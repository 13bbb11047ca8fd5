/*
 * Models the shared fields of every content item and builds the right subclass from a JSON object,
 * chosen by its "type" key. Subclasses call the JSON constructor first and then read their own
 * keys. Several subclasses rely on parseDate to turn server date strings into Date objects, and
 * replaceTagsInString fills display templates from the title, author, summary and date.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base of the content items of the sections (articles, events, sounds, videos...).
 */
public class GBItem implements Serializable {

    protected String mId;
    protected String mUnformattedId;
    protected String mTitle;
    protected String mUrl;
    protected String mParentSectionId;
    /**
     * An item counts as full unless told otherwise, both here and when the JSON lacks the key.
     */
    protected boolean mIsFullVersion = true;
    protected boolean mIsAvailableForSubscription;
    protected String mThumbnail;
    protected String mLargeThumbnail;
    protected String mSummary;
    protected String mAuthor;
    protected String mDateString;
    protected List<String> mAvailableSubscriptions;

    public GBItem() {
    }

    /**
     * Reads the fields that all items of the content server carry.
     */
    public GBItem(JSONObject json) {
        mId = json.optString("id");
        // The unformatted id starts equal to the id; after that, the two setters change them
        // independently.
        mUnformattedId = mId;
        mTitle = json.optString("title");
        mUrl = json.optString("url");
        mThumbnail = json.optString("thumbnail", null);
        // The large thumbnail falls back to the small one, which can itself be null.
        mLargeThumbnail = json.optString("largeThumbnail", mThumbnail);
        mSummary = json.optString("summary");
        mAuthor = json.optString("author");
        mDateString = json.optString("date");
        mIsFullVersion = json.optBoolean("isFullVersion", true);
        mIsAvailableForSubscription = json.optBoolean("isAvailableForSubscription", false);
        JSONArray subscriptions = json.optJSONArray("availableSubscriptions");
        // After the JSON constructor the list is never null; a missing or non-array key leaves it
        // empty.
        mAvailableSubscriptions = new ArrayList<>();
        for (int i = 0; subscriptions != null && i < subscriptions.length(); i++) mAvailableSubscriptions.add(subscriptions.optString(i));
    }

    /**
     * The item of the type that the JSON names ("article", "event", "maps", "sound"); any other
     * type, such as "video", which has no item class here, gives a plain GBItem.
     */
    public static GBItem createItem(JSONObject json) {
        // A missing type reads as "" and so falls to the default case.
        switch (json.optString("type")) {
            case "article":
                return new GBArticle(json);
            case "event":
                return new GBEvent(json);
            case "maps":
                return new GBMaps(json);
            case "sound":
                return new GBSound(json);
            default:
                return new GBItem(json);
        }
    }

    /**
     * An ISO 8601 date of the server ("2026-12-14T09:00:00Z"), or null.
     */
    public static Date parseDate(String date) {
        // A new formatter is made on each call, since SimpleDateFormat keeps parsing state and
        // cannot be shared between threads. The pattern needs a literal Z, so a string with
        // fractional seconds or an offset such as "+01:00" fails and gives null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return date == null || date.isEmpty() ? null : format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getThumbnail() { return mThumbnail; }
    /**
     * Both density getters return the same large thumbnail.
     */
    public String getLargeThumbnailByDensity() { return mLargeThumbnail; }
    public String getXXLargeThumbnailByDensity() { return mLargeThumbnail; }
    public String getSummary() { return mSummary; }
    public String getAuthor() { return mAuthor; }
    public String getDate() { return mDateString; }
    public void setDate(String date) { mDateString = date; }
    public boolean isAvailableForSubscription() { return mIsAvailableForSubscription; }

    /**
     * The template with the item's tags replaced: [TITLE], [AUTHOR], [SUMMARY], [DATE].
     */
    public String replaceTagsInString(String template) {
        if (template == null) {
            return null;
        }
        // Each tag is replaced wherever it occurs, and null fields become "". The result is
        // trimmed: with author null, "[TITLE] by [AUTHOR]" and title "News" gives "News by".
        return template.replace("[TITLE]", nonNull(mTitle)).replace("[AUTHOR]", nonNull(mAuthor))
                .replace("[SUMMARY]", nonNull(mSummary)).replace("[DATE]", nonNull(mDateString)).trim();
    }

    /**
     * Lets String.replace take a field that may be null.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public String getId() { return mId; }
    public void setId(String id) { mId = id; }
    public String getUnformattedId() { return mUnformattedId; }
    public void setUnformattedId(String unformattedId) { mUnformattedId = unformattedId; }
    public String getTitle() { return mTitle; }
    public void setTitle(String title) { mTitle = title; }
    public String getUrl() { return mUrl; }
    public void setUrl(String url) { mUrl = url; }
    public String getParentSectionId() { return mParentSectionId; }
    public void setParentSectionId(String parentSectionId) { mParentSectionId = parentSectionId; }
    public boolean isFullVersion() { return mIsFullVersion; }
    public void setFullVersion(boolean isFullVersion) { mIsFullVersion = isFullVersion; }
    /** The ids of the subscriptions that give access to the item; null or empty when none restricts it. */
    public List<String> getAvailableSubscriptions() { return mAvailableSubscriptions; }
}

/*
 * Extends the base item with a place's address, coordinates and contact details. The distance
 * string starts empty and is set later through its setter.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * A place of a map section: its address, position and contacts.
 */
public class GBMaps extends GBItem {

    protected String mAddress;
    protected double mLatitude;
    protected double mLongitude;
    protected String mEmail;
    protected String mPhoneNumber;
    protected String mWebsite;
    /**
     * The distance starts empty until the setter is called.
     */
    protected String mDistanceString = "";

    public GBMaps() {
    }

    public GBMaps(JSONObject json) {
        super(json);
        mAddress = json.optString("address");
        // A missing coordinate reads as 0, so a place without a position sits at latitude 0,
        // longitude 0.
        mLatitude = json.optDouble("latitude", 0);
        mLongitude = json.optDouble("longitude", 0);
        mEmail = json.optString("email");
        mPhoneNumber = json.optString("phoneNumber");
        mWebsite = json.optString("website");
    }

    public String getAddress() { return mAddress; }
    public double getLatitude() { return mLatitude; }
    public double getLongitude() { return mLongitude; }
    public String getEmail() { return mEmail; }
    public String getPhoneNumber() { return mPhoneNumber; }
    /**
     * A missing phone number gives just "tel:", since optString returns "" for it.
     */
    public String getPhoneNumberUrl() { return "tel:" + mPhoneNumber; }
    public String getWebsite() { return mWebsite; }

    /**
     * The distance from the user, as shown ("1.2 km"); empty while the user's position is unknown.
     */
    public String getDistanceString() { return mDistanceString; }
    public void setDistanceString(String distance) { mDistanceString = distance; }
}

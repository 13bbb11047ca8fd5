package com.obvizo.v2.core.users.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A shop customer, as the commerce user API describes it.
 */
public class GBCustomer implements Serializable {

    private final String mId;
    private final String mEmail;
    private final String mFirstName;
    private final String mLastName;
    private final String mPhone;
    private final String mBirthday;
    private final String mAddresses;
    private final String mDefaultAddress;
    private final GBCustomerStripeData mStripeData = new GBCustomerStripeData();

    public GBCustomer(JSONObject json) {
        mId = json.optString("id", null);
        mEmail = json.optString("email", null);
        mFirstName = json.optString("first_name", null);
        mLastName = json.optString("last_name", null);
        mPhone = json.optString("phone", null);
        mBirthday = json.optString("birthday", null);
        JSONArray addresses = json.optJSONArray("addresses");
        mAddresses = addresses == null ? "[]" : addresses.toString();
        mDefaultAddress = json.optString("default_address", null);
    }

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getPhone() {
        return mPhone;
    }

    /** The id of the default address. */
    public String getDefaultAddress() {
        return mDefaultAddress;
    }

    public JSONArray getUserAddressesJSON() {
        try {
            return new JSONArray(mAddresses);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /** Whether the customer has saved an address. */
    public boolean hasAddress() {
        return getUserAddressesJSON().length() > 0;
    }

    /** The birthday (yyyy-MM-dd as the API gives it) in the given pattern, or null. */
    public String getFormattedBday(String pattern) {
        if (mBirthday == null) {
            return null;
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            return new SimpleDateFormat(pattern, Locale.US).format(in.parse(mBirthday));
        } catch (ParseException e) {
            return null;
        }
    }

    /** The default address among the customer's addresses, or null. */
    public GBCustomerAddress getDefaultCustomerAddress() {
        JSONArray addresses = getUserAddressesJSON();
        for (int i = 0; i < addresses.length(); i++) {
            JSONObject address = addresses.optJSONObject(i);
            if (address != null && mDefaultAddress != null && mDefaultAddress.equals(address.optString("id"))) {
                return new GBCustomerAddress(address);
            }
        }
        return null;
    }

    /** The customer's saved Stripe cards. */
    public GBCustomerStripeData getStripeData() {
        return mStripeData;
    }
}

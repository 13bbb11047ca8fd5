/*
 * Reads the result of a payment request from JSON, turning its status text into a PaymentStatus
 * and keeping the order number, e-mail and redirect address; the setters let callers fill or
 * change a response themselves.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Locale;

/**
 * The answer of a payment request: its status, the order's number and e-mail, and for the
 * payments that the customer approves on the provider's page, that page's address.
 */
public class GBPaymentResponse implements Serializable {

    public enum PaymentStatus {SUCCESS, FAILED, PENDING, OFFLINEPAYMENT, CANCELED}

    /**
     * Stays PENDING only for a response built with the no-argument constructor; the JSON
     * constructor always replaces it.
     */
    private PaymentStatus mStatus = PaymentStatus.PENDING;
    private String mOrderNum;
    private String mEmail;
    private String mRedirectUrl;

    public GBPaymentResponse() {
    }

    public GBPaymentResponse(JSONObject json) {
        try {
            // Upper-cases with Locale.US so that the lookup does not depend on the device
            // language: "success" gives SUCCESS. A missing status or text that matches no enum
            // name makes valueOf throw, and the response then counts as FAILED.
            mStatus = PaymentStatus.valueOf(json.optString("status").toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            mStatus = PaymentStatus.FAILED;
        }
        mOrderNum = json.optString("order_number", null);
        mEmail = json.optString("email", null);
        mRedirectUrl = json.optString("redirect_url", null);
    }

    public PaymentStatus getStatus() {
        return mStatus;
    }

    public void setStatus(PaymentStatus status) {
        mStatus = status;
    }

    public String getOrderNum() {
        return mOrderNum;
    }

    public void setOrderNum(String orderNum) {
        mOrderNum = orderNum;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }
}

package com.obvizo.v2.core.common.banner_message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An API error: its code, the language key of its message and the ids it concerns (the products
 * not found, for instance). Read from {"error_code", "error_language_var", "error_ids"}.
 */
public class ErrorAPIResponse {

    private final int mErrorCode;
    private final String mErrorLanguageVar;
    private final List<String> mErrorIds;

    public ErrorAPIResponse(int errorCode, String errorLanguageVar, List<String> errorIds) {
        mErrorCode = errorCode;
        mErrorLanguageVar = errorLanguageVar;
        mErrorIds = errorIds;
    }

    public ErrorAPIResponse(JSONObject json) {
        mErrorCode = json.optInt("error_code", -1);
        mErrorLanguageVar = json.optString("error_language_var", null);
        JSONArray ids = json.optJSONArray("error_ids");
        if (ids != null) {
            mErrorIds = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                mErrorIds.add(ids.optString(i));
            }
        } else {
            mErrorIds = null;
        }
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorLanguageVar() {
        return mErrorLanguageVar;
    }

    public List<String> getErrorIds() {
        return mErrorIds;
    }
}

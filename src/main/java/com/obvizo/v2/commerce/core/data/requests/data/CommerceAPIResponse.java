/*
 * Carries one commerce API answer from the request code to a listener: a success flag, one parsed
 * object or a list of them, the server's error and the raw answer text, plus a flag for answers
 * marked as coming from cache. Every field is plain mutable state, filled by the setters or by the
 * two-argument constructor. Nothing is checked or derived, except for hasErrorData.
 */
package com.obvizo.v2.commerce.core.data.requests.data;

import com.obvizo.v2.core.common.banner_message.ErrorAPIResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * What a commerce API request gives back: success, the object or the list read from the answer,
 * the server's error, and the answer's text.
 */
public class CommerceAPIResponse<T> {

    private boolean mIsSuccess;
    private T mDataResponse;
    /**
     * Starts as an empty list, so a reader gets an empty list rather than null unless
     * setListDataResponse is given null.
     */
    private List<T> mListDataResponse = new ArrayList<>();
    private ErrorAPIResponse mErrorResponse;
    private String mJsonResponse;
    private boolean mIsCache;

    public CommerceAPIResponse() {
    }

    public CommerceAPIResponse(boolean isSuccess, T dataResponse) {
        mIsSuccess = isSuccess;
        mDataResponse = dataResponse;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public void setSuccess(boolean success) {
        mIsSuccess = success;
    }

    public T getDataResponse() {
        return mDataResponse;
    }

    public void setDataResponse(T dataResponse) {
        mDataResponse = dataResponse;
    }

    public List<T> getListDataResponse() {
        return mListDataResponse;
    }

    public void setListDataResponse(List<T> listDataResponse) {
        mListDataResponse = listDataResponse;
    }

    public ErrorAPIResponse getErrorResponse() {
        return mErrorResponse;
    }

    public void setErrorResponse(ErrorAPIResponse errorResponse) {
        mErrorResponse = errorResponse;
    }

    /**
     * True whenever an error object was set, whatever isSuccess says, since the code lets a
     * response hold both a success flag and an error.
     */
    public boolean hasErrorData() {
        return mErrorResponse != null;
    }

    public String getJsonResponse() {
        return mJsonResponse;
    }

    public void setJsonResponse(String jsonResponse) {
        mJsonResponse = jsonResponse;
    }

    public boolean isCache() {
        return mIsCache;
    }

    public void setCache(boolean cache) {
        mIsCache = cache;
    }
}

package com.obvizo.v2.core.common.utils.network;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the class that contains all the response from
 * the server to a request.
 * It is notably used to retrieve the HTTP code of a response, its JSON body,
 * its headers etc..
 */
public class HttpResultAuth implements IHttpResultAdapter {

    private static final String TAG = "HttpResultAuth";

    private Map<String, List<String>> headers;

    private int httpCode = -1;
    private long lastModifiedTimestamp = -1;
    private InputStream downloadStream;

    private JSONObject jsonResponse;
    private boolean authenticationIssue = false;

    private String body = null;


    /**
     * Copies the code, headers and timestamp from result, and the same stream object, not a copy.
     */
    public HttpResultAuth(HttpResult result){
        super();
        this.httpCode = result.getHTTPCode();
        this.headers = result.getHeaders();
        this.lastModifiedTimestamp = result.getLastModifiedTimestamp();
        this.downloadStream = result.getDownloadStream();
        String body = Utils.getTextFromStream(result.getDownloadStream());
        // Any text that does not parse as a JSON object leaves an empty object here. The raw text
        // is then kept in body.
        try{
            this.jsonResponse = new JSONObject(body);
        } catch (Exception e){
            this.jsonResponse = new JSONObject();
            this.body = body;
            GBLog.e(TAG, "Response body is not a JSON");
        }
    }

    /**
     * Return <code>true</code> if the http code of the response
     * is a 2XX one.
     *
     * @return {boolean}
     */
    public boolean is2XX() {
        // Same first-digit test as HttpResult, so the unset value -1 is not 2XX.
        return String.valueOf(httpCode).startsWith("2");
    }

    /**
     * Get the HTTP code from a response to a request
     *
     * @return {int} HTTP Code
     */
    public int getHTTPCode() {
        return httpCode;
    }

    /**
     * Get the JSON body of the response got from
     * the server
     *
     * @return {JSONObject} body of the response
     * sent back by the server
     */
    public JSONObject getJsonBody() {
        // The constructor always sets jsonResponse, and this method never returns null.
        if (jsonResponse == null){
            return new JSONObject();
        }

        return jsonResponse;
    }

    /**
     * Get the String body of the response got from
     * the server when no JSON
     *
     * @return {String} body of the response
     * sent back by the server
     */
    public String getBody() {
        // Raw text wins for non-JSON responses. For JSON responses the text is rebuilt from the
        // parsed object, so its formatting may differ from what the server sent.
        if (body != null) return body;
        if (jsonResponse == null){
            return new JSONObject().toString();
        }

        return jsonResponse.toString();
    }

    /**
     * Set the authentication error. If passed to
     * <code>true</code>, this
     * means that the request issue was an authentication one.
     *
     * @param authenticationIssue true if authentication issues occurs
     */
    public void setAuthenticationIssue(boolean authenticationIssue) {
        this.authenticationIssue = authenticationIssue;
    }

    @Override
    public int iGetHttpCode() {
        return getHTTPCode();
    }

    @Override
    public boolean iIs2XX() {
        return is2XX();
    }

    @NotNull
    @Override
    public JSONObject iGetBody() throws JSONException {
        // Unlike HttpResult.iGetBody, this does not throw for a non-JSON body. It returns an empty
        // object instead.
        return getJsonBody();
    }
}

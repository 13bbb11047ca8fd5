package com.obvizo.v2.core.common.utils.network;

import com.obvizo.v2.core.common.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the class that contains all the response from
 * the server to a request.
 * It is notably used to retrieve the HTTP code of a response, its body,
 * its headers etc..
 */
public class HttpResult implements IHttpResultAdapter {

    private Map<String, List<String>> headers;
    private String body;
    /**
     * -1 means no code has been set. is2XX, is4XX and every exact-code check are then false.
     */
    private int httpCode = -1;
    /**
     * -1 until setLastModifiedTimestamp is called.
     */
    private long lastModifiedTimestamp = -1;
    private InputStream downloadStream;

    private String mRequestUrl;


    /**
     * Return <code>true</code> if the http code of the response
     * is a 2XX one.
     *
     * @return {boolean}
     */
    public boolean is2XX() {
        // Tests the first digit of the code, so 200 to 299 match. The unset value -1 becomes "-1"
        // and does not match.
        return String.valueOf(httpCode).startsWith("2");
    }

    /**
     * Return <code>true</code> if the http code of the response
     * is a 4XX one.
     *
     * @return {boolean}
     */
    public boolean is4XX() {
        return httpCode >= 400 && httpCode < 500;
    }

    /**
     * Return <code>true</code> if the HTTP code of the response
     * is 403.
     *
     * @return {boolean}
     */
    public boolean is403() {
        return httpCode == 403;
    }


    /**
     * Return <code>true</code> if the HTTP code of the response
     * is 404.
     *
     * @return {boolean}
     */
    public boolean is404() {
        return httpCode == 404;
    }

    /**
     * Return <code>true</code> if the HTTP code of the response
     * is 410.
     *
     * @return {boolean}
     */
    public boolean is410() {
        return httpCode == 410;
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
     * Set the HTTP code from a response to a request
     *
     * @param httpCode
     */
    public void setHTTPCode(int httpCode) {
        this.httpCode = httpCode;
    }

    /**
     * Return a {@link Map} containing
     * the headers returned with the response.
     * The {@link Map} keys are the names of the headers
     * and its values are lists, because fields might be repeated for a set of values
     *
     * @return {Map<String, List<String>}
     */
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * Get one value header from the response header list
     * @param keyName key name of the header
     * @return value of the header if exist in the header list else value is null
     */
    public List<String> getHeader(String keyName) {
        // setHeaders must have been called first. The lookup uses the key exactly as given.
        return headers.get(keyName);
    }

    /**
     * Set the headers returned by the server
     *
     * @param headers
     */
    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    /**
     * Get the lastModified timestamp returned by the
     * header of the HTTP Response
     *
     * @return {long} the lastModified timestamp
     */
    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    /**
     * Get the URL sent in the request
     *
     * @return {string} the URL
     */
    public String getRequestUrl() {
        return mRequestUrl;
    }


    /**
     * Set the lastModified timestamp got from the
     * header of the HTTP Response
     *
     * @param lastModifiedTimestamp
     */
    public void setLastModifiedTimestamp(long lastModifiedTimestamp) {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    /**
     * Get the inputStream that corresponds to the
     * remote ressource
     *
     * @return {InputStream} inputStream of the ressource
     */
    public InputStream getDownloadStream() {
        return downloadStream;
    }

    /**
     * Set the inputStream that corresponds to the
     * remote ressource
     *
     * @param downloadStream inputStream of the ressource
     */
    public void setDownloadStream(InputStream downloadStream) {
        this.downloadStream = downloadStream;
    }

    public void setRequestUrl(String url) {
        this.mRequestUrl = url;
    }

    /**
     * Get the body of the response got from
     * the server
     *
     * @return {String} body of the response
     * sent back by the server
     */
    public String getBody() {
        // The stream is read only when the body is not valid per Utils.isStringValid. Setting ""
        // first means a failed read returns "" instead of null.
        if (!Utils.isStringValid(body)) {
            body = "";

            try {
                generateBodyFromStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    /**
     * Set the body of the response sent
     * back by the server
     *
     * @param body response body sent back
     * by the server
     */
    public void setBody(String body) {
        this.body = body;
    }


    /**
     * Read the download stream into the body and replace
     * the stream with an in-memory copy of the read data
     */
    public void generateBodyFromStream() throws IOException {
        if (this.downloadStream != null) {
            // Reads the stream to its end in 2048-byte chunks, consuming the original stream.
            byte[] buffer = new byte[2048];
            ByteArrayOutputStream ous = new ByteArrayOutputStream();
            int bytesRead;
            while ((bytesRead = downloadStream.read(buffer)) != -1) {
                ous.write(buffer, 0, bytesRead);
            }

            byte[] data = ous.toByteArray();
            try {
                // Always decoded as UTF-8, whatever charset the headers announce.
                this.body = new String(data, StandardCharsets.UTF_8);

            } catch (java.lang.OutOfMemoryError ex) {
                // If decoding runs out of memory, the body becomes "" but the bytes are still kept
                // in the stream below.
                this.body = "";
            }

            // Replaces the consumed stream with an in-memory copy at position 0, so
            // getDownloadStream still yields the full data. A later getBody on an empty body reads
            // this copy again.
            downloadStream = new ByteArrayInputStream(data);
        }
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
        // Throws JSONException when the body is empty or not a JSON object.
        return new JSONObject(getBody());
    }
}

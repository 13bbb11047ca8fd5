/*
 * Builds, sends and reads HTTP requests over HttpURLConnection. get and the post variants turn
 * parameter maps into a query string, a form body or a multipart body, and each of them ends in
 * doRequest. doRequest passes the url through resolveUrl, then reads the whole response into
 * memory. It wraps that response, with its code, headers and last-modified time, in an HttpResult
 * backed by a byte array. A single instance is shared through instance(). Besides the network
 * flag, which this code only reads, it keeps no state between requests.
 */
package com.obvizo.v2.core.common.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.TreeMap;
import java.util.List;

/**
 * Sends the app's HTTP requests and hands back their HttpResult. A request that gets no
 * response gives a result without code (-1) and with an empty body.
 * <p>
 * Hosts: when the system property "replacement.server" is set (e.g. http://127.0.0.1:8765),
 * every request to api.obvizo.net, to disqus.com (the Disqus comments pages), to maps.googleapis.com
 * (the push preview's geocoding) or to a host under
 * .example goes to that server instead, with the same path and query.
 */
public class GBNetworkManager {

    private static final String TAG = GBNetworkManager.class.getSimpleName();
    public static final String REPLACEMENT_SERVER_PROPERTY = "replacement.server";
    /**
     * 30 seconds in milliseconds. It is used for both the connect and read timeouts whenever a
     * caller passes 0 or less.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    public enum DoRequestMethod {
        POST, PUT, PATCH
    }

    private static GBNetworkManager sInstance;

    /**
     * Never set in this class. hasNetwork prefers its value and asks the system only while it is
     * still unset.
     */
    public final MutableLiveData<Boolean> mHasNetworkConnectionLiveData = new MutableLiveData<>();

    public static synchronized GBNetworkManager instance() {
        if (sInstance == null) {
            sInstance = new GBNetworkManager();
        }
        return sInstance;
    }

    public static boolean isNetworkAvailable() {
        // A missing service, or no active network (null info), counts as offline.
        ConnectivityManager manager = (ConnectivityManager) GBApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean hasNetwork() {
        Boolean hasNetwork = mHasNetworkConnectionLiveData.getValue();
        // A null value means no update has arrived yet, so the system is queried instead.
        return hasNetwork != null ? hasNetwork : isNetworkAvailable();
    }

    public HttpResult get(String url, Map<String, String> params) {
        // A timeout of -1 makes doRequest fall back to DEFAULT_TIMEOUT.
        return get(url, params, null, -1);
    }

    public HttpResult get(String url, Map<String, String> params, Map<String, String> headers, int timeout) {
        // Values pass through URLEncoder, which writes spaces as '+'. For example, {q="a b"} added
        // to "/s?x=1" gives "/s?x=1&q=a+b".
        String query = encodeParams(params, true);
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return doRequest("GET", url, headers, timeout, null, null);
    }

    public HttpResult post(String url, Map<String, String> params) {
        return post(url, params, null, -1);
    }

    public HttpResult post(String url, Map<String, String> params, int timeout) {
        return post(url, params, null, timeout);
    }

    /**
     * With encode false the values are written as given, so a value may carry further
     * "&key=value" pairs.
     */
    public HttpResult post(String url, Map<String, String> params, int timeout, boolean encode) {
        return doRequest("POST", url, null, timeout, "application/x-www-form-urlencoded",
                encodeParams(params, encode).getBytes(StandardCharsets.UTF_8));
    }

    public HttpResult post(String url, Map<String, String> params, Map<String, String> headers, int timeout) {
        return doRequest("POST", url, headers, timeout, "application/x-www-form-urlencoded",
                encodeParams(params, true).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A multipart POST of the params and the file, sent as the part fileField; its file name is
     * the file's unique name when useUniqueFileName is set, else its own name.
     */
    public HttpResult postWithGBFileToUpload(String url, Map<String, String> params, Map<String, String> headers, int timeout,
                                             String fileField, GBFileToUpload file, boolean useUniqueFileName) {
        // A random boundary makes it unlikely that the file bytes contain the separator. The same
        // boundary goes into the Content-Type header on the last line.
        String boundary = "----GB" + UUID.randomUUID().toString().replace("-", "");
        // The whole multipart body, file included, is held in memory, so its length is known for
        // fixed-length streaming.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Each text part is a boundary line, a Content-Disposition with the field
                    // name, a blank line, then the value and CRLF. A null value is sent as empty.
                    writeString(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                            + (param.getValue() == null ? "" : param.getValue()) + "\r\n");
                }
            }
            // Falls back to the file's own name when it has no unique name, even if
            // useUniqueFileName is set.
            String fileName = useUniqueFileName && file.getUniqueFileName() != null ? file.getUniqueFileName() : file.getFileName();
            String contentType = file.getContentType() != null ? file.getContentType() : "application/octet-stream";
            writeString(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: " + contentType + "\r\n\r\n");
            file.writeDataToOutputStream(body);
            // The CRLF ends the file data, and the closing boundary carries two trailing dashes.
            writeString(body, "\r\n--" + boundary + "--\r\n");
        } catch (IOException e) {
            GBLog.e(TAG, e.getMessage(), e);
            // A write failure sends nothing and gives the same empty result as a failed request.
            return errorResult(url);
        }
        return doRequest("POST", url, headers, timeout, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    private static void writeString(OutputStream os, String text) throws IOException {
        os.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Entries follow the map's iteration order, joined by '&'. A null map gives "", and a null
     * value is written as empty, so {a=null} gives "a=".
     */
    private static String encodeParams(Map<String, String> params, boolean encode) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            String value = param.getValue() == null ? "" : param.getValue();
            builder.append(encode ? urlEncode(param.getKey()) : param.getKey()).append('=').append(encode ? urlEncode(value) : value);
        }
        return builder.toString();
    }

    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected to run.
            return text;
        }
    }

    /**
     * The url with its scheme and host replaced by the replacement server's when the host is one
     * of the named ones and the setting is given.
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty(REPLACEMENT_SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        try {
            URL parsed = new URL(url);
            // Only the host is compared, case aside. The scheme, port and any fragment of the
            // original url are lost, since only the path and query from getFile are kept.
            String host = parsed.getHost().toLowerCase();
            if (host.equals("api.obvizo.net") || host.equals("disqus.com") || host.equals("maps.googleapis.com") || host.endsWith(".example")) {
                String file = parsed.getFile();
                // A trailing slash on the server is cut, so joining it with "/v1/a?b=2" leaves
                // exactly one slash between them.
                return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + file;
            }
        } catch (IOException e) {
            // MalformedURLException is an IOException, so an unparseable url is returned
            // unchanged.
            GBLog.w(TAG, "Malformed url " + url);
        }
        return url;
    }

    private static HttpResult errorResult(String url) {
        HttpResult result = new HttpResult();
        result.setRequestUrl(url);
        // An empty stream rather than null, so readers need no null check. The HTTP code is not
        // set here.
        result.setDownloadStream(new ByteArrayInputStream(new byte[0]));
        return result;
    }

    public HttpResult doRequest(String method, String url, Map<String, String> headers, int timeout, String contentType, byte[] body) {
        // The request goes to the resolved url, while the result records the url the caller asked
        // for.
        String target = resolveUrl(url);
        GBLog.d(TAG, method + " " + target);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod(method);
            if (!target.equals(url)) {
                // the server answers for several hosts: it reads the one that was named here
                connection.setRequestProperty("X-Forwarded-Host", new URL(url).getHost());
            }
            // A timeout of 0 or less, such as the -1 of the short get and post forms, means
            // DEFAULT_TIMEOUT.
            connection.setConnectTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
            connection.setReadTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Headers with a null value are skipped, not sent.
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // Only requests with a body write output. GET passes null and so sends none.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // Fixed-length mode declares the exact byte count up front, so the connection does
                // not buffer the body again.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(body);
                }
            }
            HttpResult result = new HttpResult();
            result.setRequestUrl(url);
            // getResponseCode sends the request if it has not gone out yet, then waits for the
            // status line. An IOException here ends in errorResult.
            result.setHTTPCode(connection.getResponseCode());
            // header names are case-insensitive in HTTP: "Set-Cookie" finds a "Set-cookie" header
            Map<String, List<String>> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line is reported under a null key, which the case-insensitive
                // comparator cannot take, so it is left out.
                if (header.getKey() != null) responseHeaders.put(header.getKey(), header.getValue());
            }
            result.setHeaders(responseHeaders);
            // getLastModified gives 0 when the response has no Last-Modified header.
            result.setLastModifiedTimestamp(connection.getLastModified());
            // From code 400 up, the body comes from the error stream, which can be null. The
            // result then has an empty body but keeps its code.
            InputStream stream = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (stream != null) {
                try (InputStream is = stream) {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = is.read(buffer)) != -1) {
                        data.write(buffer, 0, read);
                    }
                }
            }
            // The connection is disconnected in finally, so the body is copied into memory first
            // and handed back as a byte-array stream.
            result.setDownloadStream(new ByteArrayInputStream(data.toByteArray()));
            return result;
        } catch (IOException e) {
            GBLog.e(TAG, method + " " + target + " failed: " + e.getMessage());
            // Connect, write and read failures all give an empty result under the caller's url,
            // and any data already read is dropped.
            return errorResult(url);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

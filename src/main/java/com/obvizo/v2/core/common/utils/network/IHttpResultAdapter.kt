package com.obvizo.v2.core.common.utils.network

import org.json.JSONException
import org.json.JSONObject

/**
 * Adapter interface for HTTP results providing a structured way to retrieve HTTP status information and the response body.
 */
interface IHttpResultAdapter {

    /**
     * Returns the HTTP status code of the response.
     *
     * @return The HTTP status code.
     */
    fun iGetHttpCode(): Int

    /**
     * Returns the body of the HTTP response as a JSONObject.
     *
     * @return The body of the response as a JSONObject.
     * @throws JSONException if the body cannot be parsed as a JSONObject.
     */
    @Throws(JSONException::class)
    fun iGetBody(): JSONObject

    /**
     * Checks if the HTTP response code indicates that the request was successful (200 level).
     *
     * Note: To check if the HTTP response code indicates an error, call `iIs2XX()` and invert the result using `!`.
     *
     * @return `true` if the HTTP response code is in the 200 range, indicating success; `false` otherwise.
     */
    fun iIs2XX(): Boolean
}

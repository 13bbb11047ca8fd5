/*
 * Holds a Facebook user profile built by generateGBUserFacebookProfile from a JSON response. The
 * factory keeps the raw object and copies selected keys into fields. Most keys are copied only
 * when present and not JSON null, otherwise the field keeps its empty-string default. birthday is
 * private and is not set by the factory.
 */
package com.obvizo.v2.core.users.data

import org.json.JSONObject

/**
 * This class is used as a data container for user facebook datas
 */

class GBUserFacebookProfile {

    var originalJSONObj: JSONObject? = null
    /**
     * The setter ignores null, so id keeps its previous value, at first "", rather than becoming
     * null.
     */
    var id: String? = ""
        set(value) {
            if(value != null) {
                field = value
            }
        }
    var name: String? = ""
    var gender: String? = ""
    var location: String? = ""
    private var birthday: String? = ""
    var language: String? = ""
    var profileUrl: String? = ""
    var picturBigUrl: String? = ""
    var email: String? = ""

    companion object {

        /**
         * This method is used to set user datas with a JSON response from FB
         */
        @JvmStatic
        fun generateGBUserFacebookProfile(jsonFacebookResponse: JSONObject): GBUserFacebookProfile {
            val gbuserfacebookprofile = GBUserFacebookProfile()
            gbuserfacebookprofile.originalJSONObj = jsonFacebookResponse
            // Unlike the other fields, name is copied without an isNull check, and optString gives
            // "" for a missing key.
            gbuserfacebookprofile.name = jsonFacebookResponse.optString("name")

            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves the default.
            if (!jsonFacebookResponse.isNull("id")) {
                gbuserfacebookprofile.id = jsonFacebookResponse.optString("id")
            }

            if (!jsonFacebookResponse.isNull("locale")) {
                gbuserfacebookprofile.language = jsonFacebookResponse.optString("locale")
            }

            if (!jsonFacebookResponse.isNull("gender")) {
                gbuserfacebookprofile.gender = jsonFacebookResponse.optString("gender")
            }

            if (!jsonFacebookResponse.isNull("link")) {
                gbuserfacebookprofile.profileUrl = jsonFacebookResponse.optString("link")
            }

            if (!jsonFacebookResponse.isNull("email")) {
                gbuserfacebookprofile.email = jsonFacebookResponse.optString("email")
            }

            if (!jsonFacebookResponse.isNull("location")) {
                // location is read as a nested object. If the value is not an object, for example
                // a plain string, optJSONObject gives null and the field becomes null.
                gbuserfacebookprofile.location = jsonFacebookResponse.optJSONObject("location")?.optString("name")
            }

            if (!jsonFacebookResponse.isNull("picture")) {
                // The URL sits at picture.data.url. If any level is missing or not an object, the
                // field becomes null.
                gbuserfacebookprofile.picturBigUrl = jsonFacebookResponse.optJSONObject("picture")?.optJSONObject("data")?.optString("url")
            }

            return gbuserfacebookprofile
        }
    }
}

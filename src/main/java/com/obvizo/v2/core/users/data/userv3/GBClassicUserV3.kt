/*
 * Builds a user model from a JSON object and can rebuild it later from another one. The
 * constructor and refreshUserFromJson share one path: every field is cleared, the source object is
 * kept, and each key found in it is read into a field. Nested values are handed to GBMedia,
 * GBSocialUser and GBGroup. displayName and accessLevelsJSON are computed from the fields on each
 * read, so they always reflect the most recent refresh.
 */
package com.obvizo.v2.core.users.data.userv3

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBMedia
import org.json.JSONArray
import org.json.JSONObject

class GBClassicUserV3
/** Constructor by default  */
    (o: JSONObject? = null) {

    private val TAG = GBClassicUserV3::class.java.simpleName

    /** @return The JSONObject of the user.  */
    var jsonObject: JSONObject? = null
        private set

    // Attributes
    var id: String? = null
        private set
    var email: String? = null
        private set
    var createdAt: String? = null
        private set
    var isActive: Boolean? = null
        private set

    var firstName: String? = null
        private set
    var lastName: String? = null
        private set
    private var custom: String? = null
    var picture: GBMedia? = null
    var socialUser: GBSocialUser? = null
        private set
    private var lastLogin: String? = null
    private var groups: ArrayList<GBGroup>? = null
    var accessLevels: ArrayList<String>? = null
        private set
    var accessLevelsRenewDate: String? = null
        private set

    // Keys
    private val ID = "id"
    private val EMAIL = "email"
    private val CREATED_AT = "created_at"
    private val IS_ACTIVE = "is_active"

    private val FIRST_NAME = "first_name"
    private val LAST_NAME = "last_name"
    private val CUSTOM = "custom"
    private val PICTURE = "picture"
    private val SOCIAL_USER = "social_user"
    private val LAST_LOGIN = "last_login"
    private val GROUPS = "groups"
    private val ACCESS_LEVELS = "access_levels"
    private val ACCESS_LEVELS_RENEW_DATE = "access_levels_renew_date"


    /** @return Name to display, according to the content.
     */
    val displayName: String
        get() {
            // Yields "Ann Lee" when both names pass Utils.isStringNonNull, "Lee" when only
            // lastName passes (with no leading space), and an empty string when neither passes.
            var name = ""

            if (Utils.isStringNonNull(firstName)) {
                name += firstName
                if (Utils.isStringNonNull(lastName)) {
                    name += " $lastName"
                }
            } else if (Utils.isStringNonNull(lastName)) {
                name += lastName
            }

            return name
        }

    val accessLevelsJSON: JSONArray
        get() {
            return try {
                val array = JSONArray()

                // The local copy lets the compiler smart-cast the mutable property to non-null
                // after the isNullOrEmpty check.
                val accessLevels = accessLevels

                // A null or empty list gives an empty array, so callers never get null, and the
                // catch also falls back to an empty array.
                if (!accessLevels.isNullOrEmpty())
                    accessLevels.forEach { array.put(it) }

                array
            } catch (e: Exception) {
                JSONArray()
            }

        }

    init {
        refreshUserFromJson(o)
    }

    fun refreshUserFromJson(o: JSONObject?) {
        // Clearing first keeps a value from an earlier object from surviving when the new object
        // lacks that key.
        resetUser()
        jsonObject = o

        o?.let {

            // has() only checks that the key exists, so a present key always overwrites its field
            // with whatever optString, optBoolean or the constructors make of its value.
            if (it.has(ID))
                id = it.optString(ID)
            if (it.has(EMAIL))
                email = it.optString(EMAIL)
            if (it.has(CREATED_AT))
                createdAt = it.optString(CREATED_AT)
            if (it.has(IS_ACTIVE))
                isActive = it.optBoolean(IS_ACTIVE)

            if (it.has(FIRST_NAME))
                firstName = it.optString(FIRST_NAME)
            if (it.has(LAST_NAME))
                lastName = it.optString(LAST_NAME)
            if (it.has(CUSTOM))
                custom = it.optString(CUSTOM)
            if (it.has(PICTURE))
                // A picture or social_user value that is not an object reaches the constructor as
                // null, and GBSocialUser then keeps all its fields null.
                picture = GBMedia(it.optJSONObject(PICTURE))
            if (it.has(SOCIAL_USER))
                socialUser = GBSocialUser(it.optJSONObject(SOCIAL_USER))
            if (it.has(LAST_LOGIN))
                lastLogin = it.optString(LAST_LOGIN)
            if (it.has(GROUPS)) {
                val groupsArray = it.optJSONArray(GROUPS)
                if (groupsArray != null) {
                    groups = ArrayList()
                    val length = groupsArray.length()
                    for (i in 0 until length) {
                        // getJSONObject throws JSONException for an element that is not an object,
                        // which stops the refresh with the later keys still unset.
                        groups!!.add(GBGroup(groupsArray.getJSONObject(i)))
                    }
                }
            }

            if (it.has(ACCESS_LEVELS)) {
                val accessLevelsArray = it.optJSONArray(ACCESS_LEVELS)
                if (accessLevelsArray != null) {
                    accessLevels = ArrayList()

                    val length = accessLevelsArray.length()

                    for (i in 0 until length) {
                        val level = accessLevelsArray.optString(i)
                        // Empty strings are dropped, so ["a", "", "b"] gives [a, b]. An
                        // access_levels value that is not an array leaves the list null, while an
                        // empty array gives an empty list.
                        if (level.isNotEmpty())
                            accessLevels?.add(level)
                    }
                }
            }

            if (it.has(ACCESS_LEVELS_RENEW_DATE))
                accessLevelsRenewDate = it.optString(ACCESS_LEVELS_RENEW_DATE)
        }
    }

    /**
     * Reset the user, ie clean all the object
     */
    private fun resetUser() {
        id = null
        email = null
        createdAt = null
        isActive = null
        firstName = null
        lastName = null
        custom = null
        picture = null
        socialUser = null
        lastLogin = null
        groups = null
        accessLevels = null
        accessLevelsRenewDate = null
    }
}

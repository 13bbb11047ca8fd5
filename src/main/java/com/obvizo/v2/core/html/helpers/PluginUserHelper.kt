/*
 * Builds JSON descriptions of the logged-in app user for the HTML plugin layer. It hands each one
 * to an OnGetUserInfo listener, paired with a callback name read from the plugin's params string.
 * Three account kinds are covered (classic, customer and classic V3), each with its own key layout
 * and "api_version" of 1, 2 or 3. getCurrentUser picks the kind from GBAppUser flags, refreshes
 * that user, then calls the matching builder. getAccessLevelsUser answers from the V3
 * subscriptions list, and every builder that catches JSONException returns whatever keys were
 * added before the failure.
 */
package com.obvizo.v2.core.html.helpers

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.html.utils.PluginUtils.Companion.getStringFromParams
import com.obvizo.v2.core.html.utils.PluginUtils.Companion.refactJsonValueString
import com.obvizo.v2.core.html.utils.PluginUtils.Companion.refractJsonWithEscape
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * Holds only nested types and companion functions; it keeps no instance state, so callers use the
 * companion members directly.
 */
class PluginUserHelper {

    /**
     * Used by getAccessLevelsUser, which copies code and message into the error JSON sent to the
     * error callback.
     */
    open class GBError(val code: Int, val message: String)

    companion object {

        /**
         * The thread of this call depends on the branch in getCurrentUser: an IO worker for
         * classic and customer users, the main thread for V3 users, and the caller's own thread
         * for the no-user error.
         */
        interface OnGetUserInfo {
            fun getUserInfo(userResult: UserResult)
        }

        /**
         * Builds a camelCase user JSON, choosing the V3 user when GBApiUserHelper.isClassicV3() is
         * true and the GBAppUser classic user otherwise; its keys differ from those of
         * getClassicUserJSON and getClassicV3UserJSON.
         */
        fun getUserJson(): JSONObject {
            val userJson = JSONObject()

            if (GBApiUserHelper.isClassicV3()) {
                val classicUser =
                    GBClassicV3ModuleManager.bridgeImplementation.getClassicV3UserManager().getClassicUserV3()
                try {
                    userJson.put("userId", classicUser.id)
                    // With no picture the safe call yields null, and JSONObject.put with a null
                    // value leaves "photoUrl" out of the object.
                    userJson.put("photoUrl", classicUser.picture?.getMediaUrl(
                        SettingsConstants.ThumbFormat.PORTRAIT, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH))
                    userJson.put("email", refactJsonValueString(classicUser.email))
                    userJson.put("userName", refactJsonValueString(classicUser.firstName))
                    userJson.put("displayName", refactJsonValueString(classicUser.displayName))

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                val user = GBAppUser.instance().classicUser
                try {
                    userJson.put("userId", GBAppUser.instance().userId)
                    userJson.put("userName", refactJsonValueString(user.login))
                    userJson.put("displayName", refactJsonValueString(user.displayName))
                    userJson.put("name", refactJsonValueString(user.name))
                    userJson.put("photoUrl", user.profilePictureUrl)
                    userJson.put("email", GBAppUser.instance().email)
                    userJson.put("location", refactJsonValueString(user.location))
                    // Only the description goes through both helpers, refactJsonValueString first
                    // and then refractJsonWithEscape on its result.
                    userJson.put("description", refractJsonWithEscape(refactJsonValueString(user.description)))

                    //=== social services ===
                    val nbSocialService: Int = Settings.getGbsettingsSectionsSocialCount(Settings.getProfileSectionId())

                    // map of social service type to the user's account url
                    val socialServicesMap = HashMap<String, String?>()
                    // Walks every social service configured for the profile section and keeps only
                    // the types for which the user has a URL that passes Utils.isStringNonNull;
                    // for example, with 3 configured services and a URL for only one, the map
                    // holds one entry.
                    for (i in 0 until nbSocialService) {
                        val type =
                            Settings.getGbsettingsSectionsSocialType(Settings.getProfileSectionId(), i)
                        if (Utils.isStringNonNull(user.getAccountUrlWithSocialService(type))) {
                            socialServicesMap[type] =
                                refractJsonWithEscape(user.getAccountUrlWithSocialService(type))
                        }
                    }
                    // The map becomes a nested object keyed by service type; it is empty, not
                    // absent, when the user has no social URLs.
                    userJson.put("socialAccounts", JSONObject(socialServicesMap))
                    //=== social services ===

                    userJson.put("attribs", user.internAttribsJson)
                    userJson.put("groups", user.groupsJson)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            return userJson
        }

        /**
         *  Refreshes the current user and passes its JSON to [userInfo] with the success callback,
         *  or an error JSON with the error callback when no user is logged in.
         */
        fun getCurrentUser(activity: Activity, params: String, userInfo: OnGetUserInfo) {
            // Both names are read up front, but each answer carries only one of them, the success
            // one or the error one.
            val successCallback = getStringFromParams(params, "successCallback")
            val errorCallback = getStringFromParams(params, "errorCallback")

            // The first matching flag wins, so a user valid as both classic and customer gets the
            // classic JSON; the V3 check runs only after both fail.
            when {
                GBAppUser.instance().isValidClassicUser -> {
                    // The new scope is not tied to the activity. The refresh result is discarded,
                    // so the JSON reflects whatever GBAppUser holds once doGetUserAndGetError
                    // returns.
                    CoroutineScope(Dispatchers.IO).launch {
                        GBApiUserManager.instance().doGetUserAndGetError()
                        userInfo.getUserInfo(UserResult(getClassicUserJSON(), successCallback))
                    }
                }
                GBAppUser.instance().isValidCustomer -> {
                    CoroutineScope(Dispatchers.IO).launch {
                        GBApiUserManager.instance().doGetUserAndGetError()
                        userInfo.getUserInfo(UserResult(getCustomerUserJSON(), successCallback))
                    }
                }
                GBAppUser.instance().isValidClassicUserV3 -> {
                    // Starts loading the V3 details. The coroutine below runs on Main because
                    // LiveData observation must be registered on the main thread, and the activity
                    // must implement LifecycleOwner or the cast throws.
                    GBClassicV3ModuleManager.bridgeImplementation.getClassicV3UserManager().getClassicUserV3Details()
                    CoroutineScope(Dispatchers.Main).launch {
                        val userDetailsResponse =
                            GBClassicV3ModuleManager.bridgeImplementation.getClassicV3UserManager().getUserDetailsResponse()
                        // Wait for the user details to be loaded, then answer once
                        userDetailsResponse.observe(
                            activity as LifecycleOwner,
                            object : Observer<Boolean> {
                                // False values are ignored. The observer removes itself on the
                                // first true, so the listener fires once; it never fires if true
                                // never arrives before the activity's lifecycle is destroyed.
                                override fun onChanged(value: Boolean) {
                                    if (value) {
                                        userDetailsResponse.removeObserver(this)
                                        userInfo.getUserInfo(UserResult(getClassicV3UserJSON(), successCallback))
                                    }
                                }
                            }
                        )
                    }
                }
                else -> {
                    // Code 1 signals that no user of any of the three kinds is logged in.
                    val errorJson = JSONObject()
                    try {
                        errorJson.put("code", 1)
                        errorJson.put("message", "There's no user logged in the app.")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // Unlike the other branches, this answer is delivered synchronously on the
                    // calling thread.
                    userInfo.getUserInfo(UserResult(errorJson, errorCallback))
                }
            }
        }

        /**
         *  Passes the user access levels to [userInfo] with the success callback,
         *  or an error JSON with the error callback.
         */
        fun getAccessLevelsUser(params: String, userInfo: OnGetUserInfo) {
            // Both callback names are read up front; the success callback is used when
            // subscriptions exist, the error callback otherwise.
            val successCallback = getStringFromParams(params, "successCallback")
            val errorCallback = getStringFromParams(params, "errorCallback")

            // The returned list may be null, which is treated the same as empty below.
            val subscriptions =
                GBClassicV3ModuleManager.bridgeImplementation.getSubscriptionsManager().getUserSubscriptions()

            // Do checks and error handling
            if (!subscriptions.isNullOrEmpty()) {
                // The success answer is the whole V3 user JSON; the access levels travel inside
                // its "access_levels" key.
                userInfo.getUserInfo(UserResult(getClassicV3UserJSON(), successCallback))

            } else {
                val errorJson = JSONObject()
                try {
                    // Outside classic V3 the error is code 2, telling the page the extension is
                    // missing; with V3 active and no subscriptions it is code 1.
                    if (!GBApiUserHelper.isClassicV3()) {
                        val error = GBError(2, "The Memberships extension needs to be installed to use this method.")
                        errorJson.put("code", error.code)
                        errorJson.put("message", error.message)

                    } else if (subscriptions.isNullOrEmpty()) {
                        val error = GBError(1, "No subscription found.")
                        errorJson.put("code", error.code)
                        errorJson.put("message", error.message)
                    } else {
                        errorJson.put("code", null)
                        errorJson.put("message", null)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                userInfo.getUserInfo(UserResult(errorJson, errorCallback))
            }
        }

        /**
         * Version 1 layout with snake_case keys; "username" holds the display name, and social
         * URLs are stored unescaped, unlike in getUserJson.
         */
        fun getClassicUserJSON(): JSONObject {
            val user = GBAppUser.instance().classicUser

            val userJson = JSONObject()
            try {
                userJson.put("id", GBAppUser.instance().userId)
                userJson.put("api_version", 1)
                userJson.put("login", refactJsonValueString(user.login))
                userJson.put("email", GBAppUser.instance().email)
                userJson.put("username", refactJsonValueString(user.displayName))
                userJson.put("picture_url", user.profilePictureUrl)
                userJson.put("description", refactJsonValueString(user.description))
                userJson.put("location", refactJsonValueString(user.location))
                userJson.put("coordinates", user.gelocJson)

                val nbSocialService: Int =
                    Settings.getGbsettingsSectionsSocialCount(Settings.getProfileSectionId())
                val socialAccountMap = JSONObject()
                // Reused on each pass and fetched again from Settings, so only types whose URL
                // passes Utils.isStringNonNull reach "social_accounts".
                var type: String?
                for (i in 0 until nbSocialService) {
                    type = Settings.getGbsettingsSectionsSocialType(Settings.getProfileSectionId(), i)
                    if (Utils.isStringNonNull(user.getAccountUrlWithSocialService(type))) {
                        socialAccountMap.put(type, user.getAccountUrlWithSocialService(type))
                    }
                }

                userJson.put("groups", user.groupsJson)
                userJson.put("social_accounts", socialAccountMap)
                userJson.put("custom_attribs", user.internAttribsJson)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return userJson
        }

        /**
         * Version 2 layout for customers: "login" and "email" both come from the email, and the
         * same defaultAddress value fills both default address ids.
         */
        fun getCustomerUserJSON(): JSONObject {
            val user = GBAppUser.instance().customer

            val userJson = JSONObject()
            try {
                userJson.put("id", GBAppUser.instance().userId)
                userJson.put("api_version", 2)
                userJson.put("login", refactJsonValueString(user.email))
                userJson.put("email", refactJsonValueString(user.email))
                userJson.put("first_name", refactJsonValueString(user.firstName))
                userJson.put("last_name", refactJsonValueString(user.lastName))
                userJson.put("phone", refactJsonValueString(user.phone))
                // The birthday is formatted as year-month-day, for example 1990-04-07, before
                // being normalised like the other strings.
                userJson.put("birthday", refactJsonValueString(user.getFormattedBday("yyyy-MM-dd")))
                userJson.put("addresses", user.userAddressesJSON)
                userJson.put("default_billing_address_id", user.defaultAddress)
                userJson.put("default_shipping_address_id", user.defaultAddress)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return userJson
        }

        /**
         * Version 3 layout built from the classic V3 user manager, while the id still comes from
         * GBAppUser.
         */
        fun getClassicV3UserJSON(): JSONObject {
            val user =
                GBClassicV3ModuleManager.bridgeImplementation.getClassicV3UserManager().getClassicUserV3()

            val userJson = JSONObject()
            try {
                userJson.put("id", GBAppUser.instance().userId)
                userJson.put("api_version", 3)
                userJson.put("login", refactJsonValueString(user.email))
                userJson.put("email", refactJsonValueString(user.email))
                userJson.put("first_name", refactJsonValueString(user.firstName))
                userJson.put("last_name", refactJsonValueString(user.lastName))
                // Starts as an empty string, so "picture_url" is present and empty when the user
                // has no picture, whereas getUserJson omits "photoUrl" in that case.
                var pictureUrl: String? = ""
                if (user.picture != null) {
                    pictureUrl = user.picture!!.getMediaUrl(
                        SettingsConstants.ThumbFormat.PORTRAIT,
                        CommonConstants.ImageSize.QUARTERSCREEN_WIDTH
                    )
                }
                userJson.put("picture_url", pictureUrl)
                userJson.put("access_levels", user.accessLevelsJSON)
                userJson.put("access_levels_renew_date", refactJsonValueString(user.accessLevelsRenewDate))

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return userJson
        }
    }

    /**
     * Pairs the JSON to deliver with the name of the page callback that should receive it; the
     * defaults are an empty object and an empty name.
     */
    data class UserResult(
        val jsonResponse: JSONObject = JSONObject(),
        val callback: String = ""
    )
}

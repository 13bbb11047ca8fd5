package com.obvizo.v2.classicV3.core.users.data

import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import org.json.JSONException
import org.json.JSONObject

/**
 * Each URL is built when it is called, from Settings.getWebzineid() and, where shown,
 * GBAppUser.instance().userId. A user change is therefore picked up on the next call.
 */
object GBClassicUserV3RequestUtils {

    /**
     * Gets the url to get infos from the server concerning a user.
     */
    fun getGetUserUrl(): String {
        // The get, update and delete user methods return the same address.
        return java.lang.String.format("https://accounts.backend.example/userapi/v3/front/%s/user/%s/",
            Settings.getWebzineid(), GBAppUser.instance().userId)
    }

    /**
     * Gets the url to set infos into the server concerning a user.
     */
    fun getUpdateUserUrl(): String {
        return java.lang.String.format("https://accounts.backend.example/userapi/v3/front/%s/user/%s/",
            Settings.getWebzineid(), GBAppUser.instance().userId)
    }

    /**
     * Gets the url to delete the user.
     */
    fun getDeleteUserUrl(): String {
        return java.lang.String.format("https://accounts.backend.example/userapi/v3/front/%s/user/%s/",
            Settings.getWebzineid(), GBAppUser.instance().userId)
    }

    /**
     * Gets the url to set a user avatar and get its url.
     */
    fun getSetUserPictureUrl(): String {
        // The set-picture and delete-picture methods share this address.
        return java.lang.String.format("https://accounts.backend.example/userapi/v3/front/%s/user/%s/picture/",
            Settings.getWebzineid(), GBAppUser.instance().userId)
    }


    /**
     * Gets the url to use to delete the user's picture.
     */
    fun getDeleteUserPictureUrl(): String {
        return java.lang.String.format("https://accounts.backend.example/userapi/v3/front/%s/user/%s/picture/",
            Settings.getWebzineid(), GBAppUser.instance().userId)
    }

    /**
     * Gets the url to log in to.
     */
    fun getLoginUrl(): String {
        // Login, logout, register, password-reset start and refresh URLs carry only the webzine
        // id, not a user id.
        return java.lang.String.format("https://accounts.backend.example/userapi/v3/front/%s/user/login/",
            Settings.getWebzineid())
    }

    /**
     * Gets the json params (email/password) to log in with.
     */
    fun getLoginJsonParams(login: String?, password: String?): JSONObject? {
        // With org.json, putting a null value removes the key, so a null login or password leaves
        // that field out of the body. The return type is nullable, but a JSONObject is always
        // returned.
        val jp = JSONObject()
        try {
            // A JSONException is swallowed, and the object is returned with whatever fields were
            // added before it.
            jp.put("email", login)
            jp.put("password", password)
        } catch (e: JSONException) {
        }
        return jp
    }

    /**
     * Gets the url to log out from.
     */
    fun getLogoutUrl(): String {
        return java.lang.String.format("https://accounts.backend.example/userapi/v3/front/%s/user/logout/",
            Settings.getWebzineid())
    }

    /**
     * Gets the url to create a new ClassicUserV3 with.
     */
    fun getRegisterUrl(): String {
        return java.lang.String.format("https://accounts.backend.example/userapi/v3/front/%s/user/register/",
            Settings.getWebzineid())
    }

    /**
     * Gets the json params (email/password/username/phoneNumber) to create a new ClassicUserV3 with.
     */
    fun getRegisterJsonParams(email: String?, password: String?, userName: String?, phoneNumber: String?,
                              acceptedTerms: Boolean): JSONObject? {
        val jp = JSONObject()
        try {
            // A null email, password, username or phone is omitted from the body. accept_terms is
            // always present because it is a Boolean.
            jp.put("email", email)
            jp.put("password", password)
            jp.put("username", userName)
            jp.put("phone", phoneNumber)
            jp.put("accept_terms", acceptedTerms)
        } catch (e: JSONException) {
        }
        return jp
    }

    /**
     * Gets the url to call when doing a start request for a ClassicUserV3 password reset.
     */
    fun getStartResetPasswordUrl(): String {
        return java.lang.String.format("https://accounts.backend.example/userapi/v3/front/%s/mail/pwd-reset/",
            Settings.getWebzineid())
    }

    /**
     * Gets the json params (email) to for a start request for a ClassicUserV3 password reset.
     */
    fun getStartResetPasswordJsonParams(email: String?): JSONObject? {
        val jp = JSONObject()
        try {
            jp.put("email", email)
        } catch (e: JSONException) {
        }
        return jp
    }

    /**
     * Gets the url to call when doing the request for a ClassicUserV3 password reset.
     */
    fun getResetPasswordUrl(userId: String): String {
        // Unlike the other user URLs, this one uses the userId argument rather than the current
        // user's id.
        return java.lang.String.format("https://accounts.backend.example/userapi/v3/front/%s/user/%s/reset-pwd/",
            Settings.getWebzineid(), userId)
    }

    /**
     * Gets the json params (password, token) to for a password reset request for a ClassicUserV3 password reset.
     */
    fun getResetPasswordJsonParams(token: String?, password: String?): JSONObject? {
        val jp = JSONObject()
        try {
            jp.put("token", token)
            jp.put("password", password)
        } catch (e: JSONException) {
        }
        return jp
    }

    /**
     * Gets the url to call when doing a request for a ClassicUserV3 password change.
     */
    fun getChangePasswordUrl(userId: String): String {
        return java.lang.String.format("https://accounts.backend.example/userapi/v3/front/%s/user/%s/pwdchange/",
            Settings.getWebzineid(), userId)
    }

    /**
     * Gets the json params (oldPassword, newPassword) to for a request for a ClassicUserV3 password change.
     */
    fun getChangePasswordJsonParams(oldPassword: String?, newPassword: String?): JSONObject? {
        val jp = JSONObject()
        try {
            jp.put("old_password", oldPassword)
            jp.put("new_password", newPassword)
        } catch (e: JSONException) {
        }
        return jp
    }

    /**
     * Gets the url to start a refresh request for ClassicUserV3 infos (accessToken).
     */
    fun getRefreshTokenUrl(): String {
        return java.lang.String.format("https://accounts.backend.example/userapi/v3/front/%s/user/refresh/",
            Settings.getWebzineid())
    }

    /**
     * Gets the json params (refreshToken, userId) to refresh an accessToken of a ClassicUserV3.
     */
    fun getRefreshTokenJsonParams(token: String?, userId: Int?): JSONObject {
        val jp = JSONObject()
        try {
            jp.put("refresh_token", token)
            // A null userId leaves user_id out of the body rather than sending a null value.
            jp.put("user_id", userId)
        } catch (e: JSONException) {
        }
        return jp
    }

    /**
     * Gets the url to add a communication mean to the current ClassicUserV3.
     */
    fun getAddCommunicationMeanUrl(): String {
        return java.lang.String.format("https://accounts.backend.example/userapi/v3/front/%s/user/%s/communication/",
            Settings.getWebzineid(), GBAppUser.instance().userId)
    }

    /**
     * Gets the json params (communication type, value, enabled) to add a communication mean to a ClassicUserV3.
     */
    fun getAddTokenJsonParams(communicationType: String?, value: String?, enabled: Boolean): JSONObject? {
        val jp = JSONObject()
        try {
            jp.put("comtype", communicationType)
            jp.put("value", value)
            // enabled is always sent. comtype and value are dropped when null.
            jp.put("enabled", enabled)
        } catch (e: JSONException) {
        }
        return jp
    }
}

package com.obvizo.v2.classicV3.core.users.data

import com.obvizo.v2.classicV3.core.users.data.store.Actions.ChangePassword
import com.obvizo.v2.classicV3.core.users.data.store.Actions.Delete
import com.obvizo.v2.classicV3.core.users.data.store.Actions.GetUserDetails
import com.obvizo.v2.classicV3.core.users.data.store.Actions.Login
import com.obvizo.v2.classicV3.core.users.data.store.Actions.Logout
import com.obvizo.v2.classicV3.core.users.data.store.Actions.Register
import com.obvizo.v2.classicV3.core.users.data.store.Actions.ResetPassword
import com.obvizo.v2.classicV3.core.users.data.store.Actions.ResetStore
import com.obvizo.v2.classicV3.core.users.data.store.Actions.ResetUserAccess
import com.obvizo.v2.classicV3.core.users.data.store.Actions.StartResetPassword
import com.obvizo.v2.classicV3.core.users.data.store.Actions.UpdateCachePathAction
import com.obvizo.v2.classicV3.core.users.data.store.Actions.UpdateUserDetails
import com.obvizo.v2.classicV3.core.users.data.store.Actions.UpdateUserHasSkippedLogin
import com.obvizo.v2.classicV3.core.users.data.store.Actions.UpdateUserPhoto
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import org.json.JSONObject

/**
 * Every method here only dispatches an async action to UserV3StoreManagement and returns at once.
 * No result or error comes back to the caller, so outcomes must be read from the store.
 */
object ClassicUserAuthenticationManager {

    fun doLogin(login: String, password: String, isOptionalLogin: Boolean) {
        UserV3StoreManagement.dispatchAsyncAction(Login(login, password, isOptionalLogin))
    }

    fun doLogout() {
        UserV3StoreManagement.dispatchAsyncAction(Logout())
    }


    /**
     * Creates an User Account with the provided information.
     *
     * @param name             Name of the User.
     * @param email            The user's e-mail address.
     * @param password         The password.
     * @param acceptedTerms    Indicates whether the User has accepted the General Terms or No.
     * @param isOptionalLogin  Indicates whether the login is optional or not.
     */
    fun doCreate(
        name: String,
        email: String,
        password: String,
        acceptedTerms: Boolean,
        isOptionalLogin: Boolean) {
        UserV3StoreManagement.dispatchAsyncAction(Register(name, email, password, acceptedTerms, isOptionalLogin))
    }

    /**
     * Delete the current Classic User.
     */
    fun doDelete() {
        UserV3StoreManagement.dispatchAsyncAction(Delete())
    }

    fun doUpdatePhoto(photoFile: GBFileToUpload) {
        UserV3StoreManagement.dispatchAsyncAction(UpdateUserPhoto(photoFile))
    }

    /**
     * Starts a password reset for the given e-mail address.
     *
     * @param email    The user's e-mail address.
     */
    fun doStartResetPassword(email: String) {
        UserV3StoreManagement.dispatchAsyncAction(StartResetPassword(email))
    }

    /**
     * Resets a user's password.
     *
     * @param password  The new password.
     */
    fun doResetPassword(password: String, userId: String, jwt: String) {
        // userId and jwt are forwarded unchanged, together with the new password, in the
        // ResetPassword action.
        UserV3StoreManagement.dispatchAsyncAction(ResetPassword(password, userId, jwt))
    }

    /**
     * Requests a change of a user's password.
     *
     * @param oldPassword   The old password.
     * @param newPassword   The new password
     */
    fun doChangePassword(oldPassword: String, newPassword: String, userId: String) {
        // userId is passed in explicitly rather than taken from the current user.
        UserV3StoreManagement.dispatchAsyncAction(ChangePassword(oldPassword, newPassword, userId))
    }

    /**
     * Records in the store whether the user chose to skip login. It dispatches
     * UpdateUserHasSkippedLogin and does not log anyone in or out.
     */
    fun userHasSkippedLogin(hasSkippedLogin: Boolean) {
        UserV3StoreManagement.dispatchAsyncAction(UpdateUserHasSkippedLogin(hasSkippedLogin))
    }

    /**
     * Resets the user store.
     */
    fun reset() {
        // Dispatches ResetStore, which is a different action from the ResetUserAccess used by
        // handleUserUnauthorized.
        UserV3StoreManagement.dispatchAsyncAction(ResetStore())
    }

    fun handleUserUnauthorized() {
        // Dispatches ResetUserAccess rather than Logout or ResetStore, so this path stays separate
        // from an explicit logout.
        UserV3StoreManagement.dispatchAsyncAction(ResetUserAccess())
    }

    fun updateClassicV3Caches() {
        UserV3StoreManagement.dispatchAsyncAction(UpdateCachePathAction())
    }

    fun doUpdateUserDetails(userDetails: JSONObject) {
        UserV3StoreManagement.dispatchAsyncAction(UpdateUserDetails(userDetails))
    }

    fun getUserDetails() {
        UserV3StoreManagement.dispatchAsyncAction(GetUserDetails())
    }
}

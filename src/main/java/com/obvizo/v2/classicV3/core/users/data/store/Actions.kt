/*
 * Actions is only a namespace for the user store's action types. Each type extends
 * BaseActionStore: most with (null, true), three with no arguments and OnAPIResponse with (null,
 * false, true). Types with fields are data classes, equal when their fields match; types without
 * fields are plain classes, so two instances are never equal.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import org.json.JSONObject

/**
 * The actions of UserV3StoreManagement; those that call the accounts API have a side effect.
 */
class Actions {
    /**
     * LoginEffect posts login and password, and on success remembers login as the last valid
     * login.
     */
    data class Login(val login: String, val password: String, val isOptionalLogin: Boolean) : BaseActionStore(null, true)
    class Logout : BaseActionStore(null, true)
    /**
     * RegisterEffect sends name, email, password and acceptedTerms, and remembers the email as the
     * last valid login.
     */
    data class Register(val name: String, val email: String, val password: String, val acceptedTerms: Boolean,
                        val isOptionalLogin: Boolean) : BaseActionStore(null, true)
    class Delete : BaseActionStore(null, true)
    data class UpdateUserPhoto(val photoFile: GBFileToUpload) : BaseActionStore(null, true)
    class DeletePhoto : BaseActionStore(null, true)
    data class StartResetPassword(val email: String) : BaseActionStore(null, true)
    /**
     * ResetPasswordEffect puts userId in the URL and jwt with the password in the body;
     * ChangePassword splits its fields the same way.
     */
    data class ResetPassword(val password: String, val userId: String, val jwt: String) : BaseActionStore(null, true)
    data class ChangePassword(val oldPassword: String, val newPassword: String, val userId: String) : BaseActionStore(null, true)
    data class UpdateUserHasSkippedLogin(val hasSkippedLogin: Boolean) : BaseActionStore()
    class ResetStore : BaseActionStore(null, true)
    class ResetUserAccess : BaseActionStore(null, true)
    class UpdateCachePathAction : BaseActionStore(null, true)
    data class UpdateUserDetails(val userDetails: JSONObject) : BaseActionStore(null, true)
    class GetUserDetails : BaseActionStore(null, true)
    /**
     * updateSubscriptions defaults to true, which is what a login or registration answer uses.
     */
    data class InitializeUser(val user: GBClassicUserV3, val updateSubscriptions: Boolean = true) : BaseActionStore(null, true)
    class ClearUser : BaseActionStore(null, true)
    data class UpdateUserEventType(val userEventType: GBApiUserHelper.UserEventType) : BaseActionStore()
    /**
     * A null avatar is what DeleteUserPhotoEffect dispatches after the photo is deleted.
     */
    data class doUpdateAvatar(val userAvatar: GBMedia?) : BaseActionStore()
    data class UpdateUserInfo(val userInfo: JSONObject) : BaseActionStore(null, true)
    data class UpdatePushToken(val pushToken: String) : BaseActionStore(null, true)
    data class DeletePushToken(val pushToken: String) : BaseActionStore(null, true)
    class LoadUserFromCache : BaseActionStore(null, true)
    data class AddSubscription(val subscriptionId: String) : BaseActionStore(null, true)
    /**
     * Takes an ArrayList, so callers copy other lists into one, as acknowledgePurchaseCoroutine
     * does.
     */
    data class AddSubscriptions(val subscriptionsIds: ArrayList<String>) : BaseActionStore(null, true)
    data class SetSubscriptions(val subscriptionsIds: List<String>) : BaseActionStore(null, true)
    class LoadSubscriptionsCache : BaseActionStore(null, true)
    data class ClearSubscriptions(val shouldClearCache: Boolean = true) : BaseActionStore(null, true)

    /**
     * Dispatched by an effect once the accounts API has answered its request; listenable, as
     * UserV3AppStoreSelector.onGetUserDetailsResponseDispatched reads it through onActionDispatched.
     */
    data class OnAPIResponse(val apiRequestType: APIRequestType, val isSuccess: Boolean) : BaseActionStore(null, false, true)
}

/** The accounts API request that an OnAPIResponse answers. */
enum class APIRequestType {
    /**
     * Names follow the effects, not the actions: DeletePhoto answers as DeleteUserPhoto.
     */
    Login, Logout, Register, Delete, UpdateUserPhoto, DeleteUserPhoto, StartResetPassword, ResetPassword,
    ChangePassword, UpdatePushToken, DeletePushToken, GetUserDetails, UpdateUserDetails
}

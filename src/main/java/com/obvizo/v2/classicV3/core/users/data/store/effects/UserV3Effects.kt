/*
 * Every effect here follows one pattern: it sends through ClassicUserV3AuthJWTRequests, dispatches
 * the store changes the answer allows, and only then reports OnAPIResponse, so listeners find the
 * store already updated. authenticated, signedOut and userUpdated hold the state changes that
 * several effects share. Only LogoutEffect reports without going through answered, and only
 * GetUserDetailsEffect signs the user out on a 401. Every store change goes through
 * dispatchSynchAction on UserV3StoreManagement or JWTStoreManagement, and each run returns its
 * action unchanged.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.network.HttpResultAuth
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import org.json.JSONObject

/**
 * The side effects of UserV3StoreManagement that call the accounts API. Each one dispatches
 * Actions.OnAPIResponse with its request type once answered, and shows the API's localized error
 * message when the request fails.
 */
private suspend fun answered(type: APIRequestType, result: HttpResultAuth): Boolean {
    // The error message is shown before OnAPIResponse is dispatched; an empty error body is passed
    // as null instead of an empty object.
    if (!result.is2XX)
        GBClassicUserV3ResponseUtils.showMessage(GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(
            if (result.jsonBody.length() > 0) result.jsonBody else null))
    // Dispatched on success and on failure alike, with is2XX as the outcome.
    UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(type, result.is2XX))
    return result.is2XX
}

/** A login or a registration answered with the user's tokens and account. */
private suspend fun authenticated(type: APIRequestType, result: HttpResultAuth, login: String?) {
    // On success the account is stored before the tokens. Then the login is remembered, the
    // skipped-login flag cleared and the LOGGEDIN event set, all before answered reports. A
    // failure stores nothing and only goes through answered.
    if (result.is2XX) {
        val body = result.jsonBody
        UserV3StoreManagement.dispatchSynchAction(Actions.InitializeUser(GBClassicUserV3(body.optJSONObject("user"))))
        JWTStoreManagement.dispatchSynchAction(JWTActions.SetJWTokenAction(body.optString("jwt")))
        JWTStoreManagement.dispatchSynchAction(JWTActions.SetRefreshTokenAction(body.optString("refresh_token")))
        // A null login is not remembered; both callers here pass one.
        if (login != null) GBApiUserHelper.setLastValidLogin(login)
        UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserHasSkippedLogin(false))
        UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDIN))
    }
    // answered runs on both outcomes, after any stored changes.
    answered(type, result)
}

/** The user and their tokens are forgotten, as after a logout. */
private suspend fun signedOut() {
    // Clears the account, then the tokens, then sets the LOGGEDOUT event; no request is sent.
    UserV3StoreManagement.dispatchSynchAction(Actions.ClearUser())
    JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
    UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDOUT))
}

/** The account as the API answered it replaces the stored one. */
private suspend fun userUpdated(result: HttpResultAuth) {
    if (result.is2XX) {
        UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserInfo(result.jsonBody))
        // Only an access_levels array changes subscriptions: ["a","b"] sets exactly a and b, and a
        // missing key leaves them as they were.
        result.jsonBody.optJSONArray("access_levels")?.let { levels ->
            UserV3StoreManagement.dispatchSynchAction(Actions.SetSubscriptions((0 until levels.length()).map { levels.optString(it) }))
        }
    }
}

class LoginEffect : BaseSideEffect<Actions.Login, UserInfoState>() {
    override suspend fun run(action: Actions.Login, storeState: UserInfoState?): BaseActionStore {
        // The login string is passed on so authenticated can remember it after a 2XX.
        authenticated(APIRequestType.Login, ClassicUserV3AuthJWTRequests.request("POST", GBClassicUserV3RequestUtils.getLoginUrl(),
            GBClassicUserV3RequestUtils.getLoginJsonParams(action.login, action.password)), action.login)
        return action
    }
}

class RegisterEffect : BaseSideEffect<Actions.Register, UserInfoState>() {
    override suspend fun run(action: Actions.Register, storeState: UserInfoState?): BaseActionStore {
        // The email doubles as the login remembered on success.
        authenticated(APIRequestType.Register, ClassicUserV3AuthJWTRequests.request("POST", GBClassicUserV3RequestUtils.getRegisterUrl(),
            GBClassicUserV3RequestUtils.getRegisterJsonParams(action.email, action.password, action.name, null, action.acceptedTerms)),
            action.email)
        return action
    }
}

class LogoutEffect : BaseSideEffect<Actions.Logout, UserInfoState>() {
    override suspend fun run(action: Actions.Logout, storeState: UserInfoState?): BaseActionStore {
        // The session ends on the device whatever the server answers.
        val result = ClassicUserV3AuthJWTRequests.request("POST", GBClassicUserV3RequestUtils.getLogoutUrl(), null)
        // Unlike the other effects, no error message is shown, and signedOut runs before
        // OnAPIResponse whatever the answer.
        signedOut()
        UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.Logout, result.is2XX))
        return action
    }
}

class DeleteEffect : BaseSideEffect<Actions.Delete, UserInfoState>() {
    override suspend fun run(action: Actions.Delete, storeState: UserInfoState?): BaseActionStore {
        val result = ClassicUserV3AuthJWTRequests.request("DELETE", GBClassicUserV3RequestUtils.getDeleteUserUrl(), null)
        // The account is forgotten only once the server confirms the deletion.
        if (result.is2XX) signedOut()
        answered(APIRequestType.Delete, result)
        return action
    }
}

class UpdateUserPhotoEffect : BaseSideEffect<Actions.UpdateUserPhoto, UserInfoState>() {
    override suspend fun run(action: Actions.UpdateUserPhoto, storeState: UserInfoState?): BaseActionStore {
        // Sent as a multipart part named picture; the new avatar comes from the answer's picture
        // object.
        val result = ClassicUserV3AuthJWTRequests.postFile(GBClassicUserV3RequestUtils.getSetUserPictureUrl(), "picture", action.photoFile)
        if (result.is2XX) UserV3StoreManagement.dispatchSynchAction(Actions.doUpdateAvatar(GBMedia(result.jsonBody.optJSONObject("picture"))))
        // The avatar is updated before OnAPIResponse, so listeners see the new picture.
        answered(APIRequestType.UpdateUserPhoto, result)
        return action
    }
}

class DeleteUserPhotoEffect : BaseSideEffect<Actions.DeletePhoto, UserInfoState>() {
    override suspend fun run(action: Actions.DeletePhoto, storeState: UserInfoState?): BaseActionStore {
        val result = ClassicUserV3AuthJWTRequests.request("DELETE", GBClassicUserV3RequestUtils.getDeleteUserPictureUrl(), null)
        // A null avatar clears the stored one.
        if (result.is2XX) UserV3StoreManagement.dispatchSynchAction(Actions.doUpdateAvatar(null))
        answered(APIRequestType.DeleteUserPhoto, result)
        return action
    }
}

class StartResetPasswordEffect : BaseSideEffect<Actions.StartResetPassword, UserInfoState>() {
    override suspend fun run(action: Actions.StartResetPassword, storeState: UserInfoState?): BaseActionStore {
        // The password reset and change effects touch no stored state; they only report through
        // answered.
        answered(APIRequestType.StartResetPassword, ClassicUserV3AuthJWTRequests.request("POST",
            GBClassicUserV3RequestUtils.getStartResetPasswordUrl(), GBClassicUserV3RequestUtils.getStartResetPasswordJsonParams(action.email)))
        return action
    }
}

class ResetPasswordEffect : BaseSideEffect<Actions.ResetPassword, UserInfoState>() {
    override suspend fun run(action: Actions.ResetPassword, storeState: UserInfoState?): BaseActionStore {
        // userId goes into the URL, the reset jwt and new password into the body.
        answered(APIRequestType.ResetPassword, ClassicUserV3AuthJWTRequests.request("POST",
            GBClassicUserV3RequestUtils.getResetPasswordUrl(action.userId),
            GBClassicUserV3RequestUtils.getResetPasswordJsonParams(action.jwt, action.password)))
        return action
    }
}

class ChangePasswordEffect : BaseSideEffect<Actions.ChangePassword, UserInfoState>() {
    override suspend fun run(action: Actions.ChangePassword, storeState: UserInfoState?): BaseActionStore {
        // userId goes into the URL, the old and new passwords into the body.
        answered(APIRequestType.ChangePassword, ClassicUserV3AuthJWTRequests.request("POST",
            GBClassicUserV3RequestUtils.getChangePasswordUrl(action.userId),
            GBClassicUserV3RequestUtils.getChangePasswordJsonParams(action.oldPassword, action.newPassword)))
        return action
    }
}

class UpdatePushTokenEffect : BaseSideEffect<Actions.UpdatePushToken, UserInfoState>() {
    override suspend fun run(action: Actions.UpdatePushToken, storeState: UserInfoState?): BaseActionStore {
        answered(APIRequestType.UpdatePushToken, ClassicUserV3AuthJWTRequests.request("POST",
            GBClassicUserV3RequestUtils.getAddCommunicationMeanUrl(),
            GBClassicUserV3RequestUtils.getAddTokenJsonParams(PUSH_COMTYPE, action.pushToken, true)))
        return action
    }
}

class DeletePushTokenEffect : BaseSideEffect<Actions.DeletePushToken, UserInfoState>() {
    override suspend fun run(action: Actions.DeletePushToken, storeState: UserInfoState?): BaseActionStore {
        answered(APIRequestType.DeletePushToken, ClassicUserV3AuthJWTRequests.request("POST",
            GBClassicUserV3RequestUtils.getAddCommunicationMeanUrl(),
            GBClassicUserV3RequestUtils.getAddTokenJsonParams(PUSH_COMTYPE, action.pushToken, false)))
        return action
    }
}

class GetUserDetailsEffect : BaseSideEffect<Actions.GetUserDetails, UserInfoState>() {
    override suspend fun run(action: Actions.GetUserDetails, storeState: UserInfoState?): BaseActionStore {
        // A GET with no parameters and a single try.
        val result = ClassicUserV3AuthJWTRequests.get(GBClassicUserV3RequestUtils.getGetUserUrl())
        userUpdated(result)
        // A 401 here has already been through the one refresh in send, so the user is signed out;
        // any other failure keeps them. The refresh time is stamped only on 2XX.
        if (result.httpCode == 401) signedOut()
        else if (result.is2XX) GBApiUserHelper.setLastRefreshUserTimeToNow()
        answered(APIRequestType.GetUserDetails, result)
        return action
    }
}

class UpdateUserDetailsEffect : BaseSideEffect<Actions.UpdateUserDetails, UserInfoState>() {
    override suspend fun run(action: Actions.UpdateUserDetails, storeState: UserInfoState?): BaseActionStore {
        // The details go as the PUT's JSON body; on 2XX the answer replaces the stored user info
        // and, if present, the subscriptions.
        val result = ClassicUserV3AuthJWTRequests.request("PUT", GBClassicUserV3RequestUtils.getUpdateUserUrl(), action.userDetails)
        userUpdated(result)
        // Reported after userUpdated, so listeners read the updated account.
        answered(APIRequestType.UpdateUserDetails, result)
        return action
    }
}

/** The communication type of the device's push token. */
private const val PUSH_COMTYPE = "push_android"

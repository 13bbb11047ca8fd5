/*
 * Holds the signed-in user, their subscription ids, the user event type and the skipped-login flag
 * in one singleton store, and mirrors the user and subscriptions into a disk cache. mapSideEffects
 * pairs each action with a suspend side effect that does the disk, app-user and cross-store work
 * and often dispatches follow-up actions. reduce turns the same action into the next immutable
 * state. At startup, init registers two observers on the main thread and, for classic V3 users,
 * dispatches LoadUserFromCache. That action restores the user, the JWT from JWTStoreManagement and
 * the cached subscriptions, then marks the user logged in or clears everything.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.data.content.SubscriptionCacheManager
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.effects.ChangePasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeleteEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeletePushTokenEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeleteUserPhotoEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.GetUserDetailsEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.LoginEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.LogoutEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.RegisterEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.ResetPasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.StartResetPasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdatePushTokenEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdateUserDetailsEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdateUserPhotoEffect
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object UserV3StoreManagement :
    BaseStoreManagement<UserInfoState, UserV3AppStoreSelector>() {

    /**
     * A var because UpdateCachePathAction swaps it for a cache rooted at the current sandbox
     * prefix. One cache holds both the user JSON under USERV3_INFO and the subscription list under
     * USER_SUBS_INFO.
     */
    var mUserInfoCache: DiskCache = DiskCache( GBApplication.getSandboxDirPrefix() + CACHE_PATH)

    /**
     * Holds the user's JSON text; ClearUser overwrites it with empty text instead of deleting it,
     * and LoadUserFromCache only parses it when Utils.isStringValid accepts it.
     */
    internal const val USERV3_INFO = "userv3Info.json"
    internal const val CACHE_PATH = "userv3"
    /**
     * Stored with saveObject and read back with an unchecked cast to ArrayList<String>, so
     * anything else stored here makes LoadSubscriptionsCache fall into its catch.
     */
    val USER_SUBS_INFO: String = "userSubs"

    override fun initializeState(): UserInfoState {
        return UserInfoState()
    }

    override fun getStoreId(): String {
        return UserV3StoreManagement::class.java.simpleName
    }

    init {
        // LiveData.observeForever must be called on the main thread, so registration is posted to
        // the main looper. The observers are never removed, so they live as long as this object.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            selectorStore.selectorUserEventType().observeForever(getSubscriptionEventTypeObserver())
            selectorStore.selectorGetUserSubscriptions().observeForever(getUserSubscriptionObserver())
            //load DiscCache
            if (GBApiUserHelper.isClassicV3()) {
                // Only classic V3 sessions are restored from disk; other users start from the
                // empty initial state.
                dispatchAsyncAction(Actions.LoadUserFromCache())
            }
        }
    }

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<out BaseActionStore, UserInfoState>? {
        return when (action) {
            is Actions.InitializeUser -> object : BaseSideEffect<Actions.InitializeUser, UserInfoState>() {
                override suspend fun run(action: Actions.InitializeUser, storeState: UserInfoState?): BaseActionStore {
                    // 1. Save the user info to disk cache
                    val json = action.user.jsonObject.toString()
                    mUserInfoCache.saveText(json, USERV3_INFO)
                    GBAppUser.instance().refreshAppUserFromClassicUserV3(action.user)

                    // 2. Update the user subscriptions if required
                    if (action.updateSubscriptions) {
                        // The !! throws if the user has no access levels. The cache load passes
                        // updateSubscriptions = false because subscriptions are restored
                        // separately from USER_SUBS_INFO.
                        val subscriptions = action.user.accessLevels!!
                        val setSubsAction = Actions.SetSubscriptions(subscriptions)
                        dispatchSynchAction(setSubsAction)
                    }

                    return action
                }
            }

            is Actions.ClearUser -> object : BaseSideEffect<Actions.ClearUser, UserInfoState>() {
                override suspend fun run(action: Actions.ClearUser, storeState: UserInfoState?): BaseActionStore {
                    // Clears the persisted user and the app-wide GBAppUser; reduce then sets user
                    // to null.
                    mUserInfoCache.saveText("", USERV3_INFO)
                    GBAppUser.instance().resetUser()
                    return action
                }
            }

            is Actions.Login -> LoginEffect()
            is Actions.Logout -> LogoutEffect()
            is Actions.Register -> RegisterEffect()
            is Actions.Delete -> DeleteEffect()
            is Actions.UpdateUserInfo -> object : BaseSideEffect<Actions.UpdateUserInfo, UserInfoState>() {
                override suspend fun run(action: Actions.UpdateUserInfo, storeState: UserInfoState?): BaseActionStore {
                    //1. Update the user info
                    //update GBClassicUserV3 with new jsonObject
                    if (storeState?.user != null && selectorStore.getIsLoggedIn() == true) {
                        storeState.user?.refreshUserFromJson(action.userInfo)
                        //save the user info to disk cache
                        mUserInfoCache.saveText(storeState.user?.jsonObject.toString(), USERV3_INFO)
                        GBAppUser.instance().refreshAppUserFromClassicUserV3(storeState.user)
                    }
                    return action
                }
            }
            is Actions.UpdateUserPhoto -> UpdateUserPhotoEffect()
            is Actions.DeletePhoto -> DeleteUserPhotoEffect()
            is Actions.StartResetPassword -> StartResetPasswordEffect()
            is Actions.ResetPassword -> ResetPasswordEffect()
            is Actions.UpdatePushToken -> UpdatePushTokenEffect()
            is Actions.DeletePushToken -> DeletePushTokenEffect()
            is Actions.LoadUserFromCache -> object : BaseSideEffect<Actions.LoadUserFromCache, UserInfoState>() {
                override suspend fun run(action: Actions.LoadUserFromCache, storeState: UserInfoState?): BaseActionStore {
                    // Empties the in-memory list but keeps the cached list on disk.
                    // LoadSubscriptionsCache appends with AddSubscriptions, so starting from empty
                    // avoids duplicating ids already in state.
                    dispatchSynchAction( Actions.ClearSubscriptions(shouldClearCache = false))

                    // A corrupt or unparsable cached user is only logged; the JWT and subscription
                    // steps below still run.
                    try {
                        val gbUser = mUserInfoCache.getText(USERV3_INFO)
                        if (Utils.isStringValid(gbUser)) {
                            val userJson = JSONObject(gbUser)
                            val user = GBClassicUserV3(userJson)
                            val initializeUser = Actions.InitializeUser(user, updateSubscriptions = false)
                            dispatchSynchAction(initializeUser)
                        }
                    } catch (e: Exception) {
                        GBLog.e(TAG, "Impossible to load user from cache")
                    }

                    // The token must be loaded before the two validity checks below, which read it
                    // from the JWT store.
                    JWTStoreManagement.dispatchSynchAction(JWTActions.LoadJWTokenFromCacheAction())

                    // Cached subscriptions are restored only when the token is valid. With an
                    // expired token they stay empty in memory while remaining on disk.
                    if (JWTStoreManagement.selectorStore.isCurrentTokenValid()) {
                        dispatchSynchAction(Actions.LoadSubscriptionsCache())
                    }
                    // Example: a cached user whose token has expired goes to the else branch, so
                    // the user cache is blanked and the token cleared. With both valid, the event
                    // type becomes LOGGEDIN, and details are fetched only if shouldGetUserV3
                    // allows it.
                    if (GBAppUser.instance().isValidClassicUserV3() && JWTStoreManagement.selectorStore.isCurrentTokenValid()) {
                        dispatchSynchAction(Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDIN))
                        if (GBApiUserHelper.shouldGetUserV3()) {
                            dispatchSynchAction(Actions.GetUserDetails())
                        }
                    } else {
                        dispatchSynchAction(Actions.ClearUser())
                        JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
                    }

                    return action
                }
            }
            is Actions.GetUserDetails -> GetUserDetailsEffect()
            is Actions.ResetStore -> object : BaseSideEffect<Actions.ResetStore, UserInfoState>() {
                override suspend fun run(action: Actions.ResetStore, storeState: UserInfoState?): BaseActionStore {
                    // Resets the token and clears subscriptions with ClearSubscriptions' default
                    // flag, unlike the explicit false used at startup; reduce then replaces the
                    // whole state with a fresh UserInfoState. ResetUserAccess below does the same
                    // without resetting GBSubscriptionManager.
                    JWTStoreManagement.dispatchSynchAction(JWTActions.ResetJWTToken())
                    dispatchSynchAction( Actions.ClearSubscriptions())
                    GBSubscriptionManager.resetManager()
                    return action
                }
            }
            is Actions.ResetUserAccess -> object : BaseSideEffect<Actions.ResetUserAccess, UserInfoState>() {
                override suspend fun run(action: Actions.ResetUserAccess, storeState: UserInfoState?): BaseActionStore {
                    JWTStoreManagement.dispatchSynchAction(JWTActions.ResetJWTToken())
                    dispatchSynchAction( Actions.ClearSubscriptions())
                    return action
                }
            }
            is Actions.UpdateCachePathAction -> object : BaseSideEffect<Actions.UpdateCachePathAction, UserInfoState>() {
                override suspend fun run(action: Actions.UpdateCachePathAction, storeState: UserInfoState?): BaseActionStore {
                    // Rebuilds the cache at the current sandbox prefix and tells the JWT store to
                    // do the same. Data already written under the old location is not copied over.
                    mUserInfoCache = DiskCache(
                        GBApplication.getSandboxDirPrefix() + CACHE_PATH
                    )
                    JWTStoreManagement.dispatchSynchAction(JWTActions.UpdateCachePathAction())
                    return action
                }
            }
            is Actions.UpdateUserDetails -> UpdateUserDetailsEffect()
            is Actions.ChangePassword -> ChangePasswordEffect()
            is Actions.AddSubscription -> object : BaseSideEffect<Actions.AddSubscription, UserInfoState>() {
                override suspend fun run(action: Actions.AddSubscription, storeState: UserInfoState?): BaseActionStore {
                    // The persisted list is the state's current list plus the new id. For example,
                    // state [a, b] with id c saves [a, b, c]. The !! throws when there is no
                    // state.
                    val subscriptions = ArrayList(storeState?.subscriptions!!)
                    subscriptions.add(action.subscriptionId)
                    mUserInfoCache.saveObject(subscriptions, USER_SUBS_INFO)
                    return action
                }
            }
            is Actions.AddSubscriptions -> object : BaseSideEffect<Actions.AddSubscriptions, UserInfoState>() {
                override suspend fun run(action: Actions.AddSubscriptions, storeState: UserInfoState?): BaseActionStore {
                    // Same as AddSubscription but appends a whole list: state [a] with ids [b, c]
                    // saves [a, b, c]. Duplicates are not filtered.
                    val subscriptions = ArrayList(storeState?.subscriptions!!)
                    subscriptions.addAll(action.subscriptionsIds)
                    mUserInfoCache.saveObject(subscriptions, USER_SUBS_INFO)
                    return action
                }
            }
            is Actions.SetSubscriptions -> object : BaseSideEffect<Actions.SetSubscriptions, UserInfoState>() {
                override suspend fun run(action: Actions.SetSubscriptions, storeState: UserInfoState?): BaseActionStore {
                    // Overwrites the cached list entirely, matching reduce, which replaces the
                    // in-memory list.
                    mUserInfoCache.saveObject(ArrayList(action.subscriptionsIds), USER_SUBS_INFO)
                    return action
                }
            }
            is Actions.LoadSubscriptionsCache -> object : BaseSideEffect<Actions.LoadSubscriptionsCache, UserInfoState>() {
                override suspend fun run(action: Actions.LoadSubscriptionsCache, storeState: UserInfoState?): BaseActionStore {
                    // Add the cached subscriptions
                    try {
                        // A missing entry or a non-list object throws here. The catch then clears
                        // subscriptions with the default flag rather than keeping a partial list.
                        val subscriptions = mUserInfoCache.getObject(USER_SUBS_INFO) as ArrayList<String>
                        val addSubscriptions = Actions.AddSubscriptions(subscriptions)
                        dispatchSynchAction(addSubscriptions)
                    } catch (e: Exception) {
                        GBLog.e(TAG, "Error while loading gb subscriptions from cache")
                        dispatchSynchAction(Actions.ClearSubscriptions())
                    }

                    return action
                }
            }
            is Actions.ClearSubscriptions -> object : BaseSideEffect<Actions.ClearSubscriptions, UserInfoState>() {
                override suspend fun run(action: Actions.ClearSubscriptions, storeState: UserInfoState?): BaseActionStore {
                    // The disk list is emptied only when requested, while reduce always empties
                    // the in-memory list.
                    if (action.shouldClearCache) {
                        mUserInfoCache.saveObject(ArrayList<String>(), USER_SUBS_INFO)
                    }
                    return action
                }
            }
            else -> null
        }
    }

    override fun reduce(
        state: UserInfoState?,
        action: BaseActionStore
    ): UserInfoState? {

        // With a null state, most branches return null. ResetStore and ResetUserAccess build a new
        // state, and the AddSubscription branches throw through !!.
        return when (action) {
            is Actions.InitializeUser -> state?.copy(user = action.user)
            is Actions.ClearUser -> state?.copy(user = null)
            is Actions.UpdateUserEventType -> state?.copy(userEventType = action.userEventType)
            is Actions.UpdateUserHasSkippedLogin -> state?.copy(hasSkippedLogin = action.hasSkippedLogin)
            is Actions.ResetStore -> UserInfoState()
            is Actions.ResetUserAccess -> UserInfoState()
            is Actions.doUpdateAvatar -> {
                // Mutates the existing user object, so any holder of that instance also sees the
                // new picture before the copied state is published.
                val user = state?.user
                user?.picture = action.userAvatar
                state?.copy(user = user)
            }
            is Actions.UpdateUserInfo -> {
                // Keeps the current user instance, which the side effect refreshed from the
                // payload, and leaves a missing user missing.
                state?.copy(user = state.user)
            }
            is Actions.AddSubscription -> {
                // Builds a new list rather than mutating the old one, so the previous state's list
                // stays unchanged for anything still holding it.
                val subscriptions = ArrayList(state?.subscriptions!!)
                subscriptions.add(action.subscriptionId)
                state.copy(subscriptions = subscriptions)
            }
            is Actions.AddSubscriptions -> {
                val subscriptions = ArrayList(state?.subscriptions!!)
                subscriptions.addAll(action.subscriptionsIds)
                state.copy(subscriptions = subscriptions)
            }
            is Actions.SetSubscriptions -> {
                // Copies the incoming ids so later changes to the caller's list do not leak into
                // state.
                state?.copy(subscriptions = ArrayList(action.subscriptionsIds))
            }
            is Actions.ClearSubscriptions -> state?.copy(subscriptions = ArrayList<String>())

            else -> state
        }
    }

    override fun factorySelectorStore(): UserV3AppStoreSelector {
        return UserV3AppStoreSelector(this)
    }

    //region **********************            $REGION Observers            ***********************
    private fun getSubscriptionEventTypeObserver(): Observer<GBApiUserHelper.UserEventType> {
        // On a LOGGEDOUT event, clears subscriptions, including the disk list by default, on an IO
        // coroutine instead of the main thread the observer runs on.
        return Observer {
            if (it == GBApiUserHelper.UserEventType.LOGGEDOUT) {
                CoroutineScope(Dispatchers.IO).launch {
                    UserV3StoreManagement.dispatchSynchAction(
                        Actions.ClearSubscriptions()
                    )
                }
            }
        }
    }

    private fun getUserSubscriptionObserver(): Observer<ArrayList<String>> {
        return Observer {
            // Pushes every new subscription list, including the empty one after a clear, into
            // SubscriptionCacheManager so it tracks this store.
            SubscriptionCacheManager.setSubscriptions(it)
        }
    }
}

//endregion

/*
 * Reads UserV3StoreManagement state two ways: selectors map stateLiveData to one field through
 * distinctUntilChanged, and getters read the stateData snapshot, yielding null when none exists.
 * Premium and cached-subscription checks combine these with SubscriptionUtils and the JWT and
 * user-info caches.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.utils.SubscriptionUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

class UserV3AppStoreSelector(store: UserV3StoreManagement) :
    BaseStoreSelector( store) {

    /**
     * distinctUntilChanged compares by equals, so observers here and in the selectors below fire
     * only when the mapped value changes, not on every state update.
     */
    fun selectorIsLoggedIn(): LiveData<Boolean> = UserV3StoreManagement.stateLiveData.map { userInfoState ->
        userInfoState.userEventType == GBApiUserHelper.UserEventType.LOGGEDIN
    }.distinctUntilChanged()
    
    fun selectorUserEventType(): LiveData<GBApiUserHelper.UserEventType> = UserV3StoreManagement.stateLiveData.map { userInfoState ->
       userInfoState.userEventType
    }.distinctUntilChanged()

    fun selectorHasSkippedLogin(): LiveData<Boolean> = UserV3StoreManagement.stateLiveData.map { userInfoState ->
       userInfoState.hasSkippedLogin
    }.distinctUntilChanged()

    fun selectorUser(): LiveData<GBClassicUserV3?> =  UserV3StoreManagement.stateLiveData.map { userInfoState ->
       userInfoState.user
    }.distinctUntilChanged()

    fun selectorUserAvatar(): LiveData<GBMedia?> =  UserV3StoreManagement.stateLiveData.map { userInfoState ->
       userInfoState.user?.picture
    }.distinctUntilChanged()

    /**
     * Null until the store holds state; every getter below passes that null on.
     */
    fun getStateData(): UserInfoState? = UserV3StoreManagement.stateData

    /**
     * Never actually null: with no state, null == LOGGEDIN evaluates to false.
     */
    fun getIsLoggedIn(): Boolean? = getStateData()?.userEventType == GBApiUserHelper.UserEventType.LOGGEDIN

    fun getUserEventType(): GBApiUserHelper.UserEventType? {
        return getStateData()?.userEventType
    }

    fun getHasSkippedLogin() = getStateData()?.hasSkippedLogin

    fun getUser()  = getStateData()?.user

    fun getUserSubscriptions()  = getStateData()?.subscriptions

    fun isUserSubscribed() = !getUserSubscriptions().isNullOrEmpty()

    /**
     * Item subscription ids, when present, decide access via SubscriptionUtils against the user's
     * ids (possibly null); an item with null or empty ids falls back to isFullVersion().
     */
    fun getHasPremiumAccess(item : GBItem) : Boolean{

        items@ item.availableSubscriptions.let {
            if(!it.isNullOrEmpty()){
                return SubscriptionUtils.areSubscriptionsMatching(
                    subscriptionIdsSet = getUserSubscriptions(),
                    subscriptionIdsSet2 = it.toList())
            }
        }
        return item.isFullVersion()
    }

    fun selectorGetUserSubscriptions(): LiveData<ArrayList<String>> =  UserV3StoreManagement.stateLiveData.map { userInfoState ->
         userInfoState.subscriptions
    }.distinctUntilChanged()

    /**
     * Live counterpart of isUserSubscribed, but a state always has a non-null list, so only
     * emptiness matters.
     */
    fun selectorIsUserSubscribed(): LiveData<Boolean> =  UserV3StoreManagement.stateLiveData.map { userInfoState ->
        userInfoState.subscriptions.size > 0
    }.distinctUntilChanged()


    // Checks from cache if the user is subscribed; a valid anonymous token also counts as subscribed
    fun isCachedUserSubscribed() : Boolean {
        // Short-circuits on the token; otherwise the subscription entry is fetched twice, once for
        // null and once, cast to ArrayList<String>, for emptiness.
        if (Utils.isStringValid( JWTStoreManagement.mJWTokenCache.getText( "anonymousJWTV3.txt" ) ) ||
            (UserV3StoreManagement.mUserInfoCache.getObject( UserV3StoreManagement.USER_SUBS_INFO ) != null &&
            (UserV3StoreManagement.mUserInfoCache.getObject( UserV3StoreManagement.USER_SUBS_INFO) as ArrayList<String>).isNotEmpty())
            ) return true
        return false
    }


    /**
     * Maps each dispatched action, not state; repeated GetUserDetails responses in a row yield a
     * single true, and any other action emits false.
     */
    fun onGetUserDetailsResponseDispatched(): LiveData<Boolean> = UserV3StoreManagement.onActionDispatched().map { action ->
        action is Actions.OnAPIResponse && action.apiRequestType == APIRequestType.GetUserDetails
    }.distinctUntilChanged()
}

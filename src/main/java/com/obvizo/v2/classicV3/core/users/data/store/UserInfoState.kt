/*
 * User store state; defaults mean no user, no skipped login, UNKNOWN event and no subscriptions.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.ObservableData
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

data class UserInfoState(
    val hasSkippedLogin: Boolean = false,
    val user: GBClassicUserV3? = null,
    val userEventType: GBApiUserHelper.UserEventType = GBApiUserHelper.UserEventType.UNKNOWN,
    val subscriptions: ArrayList<String> = arrayListOf()
) : ObservableData<UserInfoState>(true) {

    /**
     * copy() is shallow: the clone shares the subscriptions list and user instances.
     */
    override fun clone(): UserInfoState {
        return copy()
    }
}

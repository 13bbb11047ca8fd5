/*
 * Contract for classic V3 user state. Login status, user events, avatar, skipped login and details
 * responses are exposed as LiveData for observers. Boolean queries decide whether to show login or
 * unauthorized screens and whether a section is accessible.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import androidx.lifecycle.LiveData
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

interface IClassicV3UserManager {
    /**
     * These are read-only LiveData, so observers cannot push values through this interface.
     */
    fun getUserLoggedInLiveData() : LiveData<Boolean>
    fun getUserEventLiveData() : LiveData<GBApiUserHelper.UserEventType>
    fun getUserAvatarLiveData() : LiveData<GBMedia?>
    fun getUserSkippedLoginLiveData() : LiveData<Boolean>
    fun getUserDetailsResponse() : LiveData<Boolean>
    fun getUserEventType() : GBApiUserHelper.UserEventType
    fun getClassicUserV3() : GBClassicUserV3

    fun reset()

    fun doLogout()
    /**
     * Section ids are nullable in these checks, so callers may ask without naming a section.
     */
    fun showUnauthorizedScreen(sectionId: String?) : Boolean
    fun isUserLoggedIn() : Boolean
    fun showRootLoginView() : Boolean
    fun showLoginViewForSection(sectionId: String?) : Boolean
    fun isSectionAccessible(sectionId: String?) : Boolean


    fun getClassicUserV3Details()
    fun isCachedUserSubscribed() : Boolean
    fun isCurrentTokenValid() : Boolean
    fun updateClassicV3Caches()
}

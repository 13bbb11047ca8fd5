/*
 * Exposes the classic V3 user contract by reading the user store's selector, the JWT store and
 * Settings, and by forwarding actions to ClassicUserAuthenticationManager. Each read fetches the
 * selector again through UserV3StoreManagement.getSelectorStore(), so callers see whatever the
 * store currently holds, either as LiveData or as a snapshot. The only state kept here is a fixed
 * list of restricted module types. Section checks join the section type from Settings with that
 * list, or with the skipped-login flag.
 */
package com.obvizo.v2.classicV3.module.implementations

import androidx.lifecycle.LiveData

import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserManager

class GBClassicV3UserManager: IClassicV3UserManager {

    /**
     * Module types whose sections isSectionAccessible refuses while classic V3 is active.
     * Membership is tested with equality, so order plays no part.
     */
    private val mRestrictedModuleTypes = arrayOf(SettingsConstants.ModuleType.CHAT,
            SettingsConstants.ModuleType.LOYALTY,
            SettingsConstants.ModuleType.CHAT,
            SettingsConstants.ModuleType.COUPONING,
            SettingsConstants.ModuleType.USERLIST)

    override fun getUserLoggedInLiveData(): LiveData<Boolean> {
        return UserV3StoreManagement.getSelectorStore().selectorIsLoggedIn()
    }

    override fun getUserEventLiveData(): LiveData<GBApiUserHelper.UserEventType> {
        return UserV3StoreManagement.getSelectorStore().selectorUserEventType()
    }

    override fun getUserEventType(): GBApiUserHelper.UserEventType {
        // A null event type in the store is reported as UNKNOWN, so this getter never returns
        // null.
        return UserV3StoreManagement.getSelectorStore().getUserEventType() ?: GBApiUserHelper.UserEventType.UNKNOWN
    }

    override fun getUserSkippedLoginLiveData(): LiveData<Boolean> {
        return UserV3StoreManagement.getSelectorStore().selectorHasSkippedLogin()
    }

    override fun isUserLoggedIn(): Boolean {
        // A null flag counts as logged out, so only a stored true gives true.
        return UserV3StoreManagement.getSelectorStore().getIsLoggedIn() != null && UserV3StoreManagement.getSelectorStore().getIsLoggedIn()!!
    }

    override fun showLoginViewForSection(sectionId: String?): Boolean {
        //Profile advanced sections never show the login view.
        if(Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.PROFILE_ADVANCED){
            return false
        }
        // The login view is shown unless the store holds an explicit true for skipped login. For
        // example, a null or false flag gives true, and a stored true gives false.
        return !(UserV3StoreManagement.getSelectorStore().getHasSkippedLogin() !=null &&UserV3StoreManagement.getSelectorStore().getHasSkippedLogin()!!)
    }


    override fun doLogout() {
        ClassicUserAuthenticationManager.doLogout()
    }

    override fun reset() = ClassicUserAuthenticationManager.reset()

    override fun getClassicUserV3(): GBClassicUserV3 {
        // With no stored user, a freshly built default GBClassicUserV3 is returned instead of
        // null. That object is not put into the store.
        return UserV3StoreManagement.getSelectorStore().getUser() ?: GBClassicUserV3()
    }

    /**
     * Starts the details request through the authentication manager. Nothing is returned here;
     * getUserDetailsResponse exposes a LiveData for the response.
     */
    override fun getClassicUserV3Details() {
        ClassicUserAuthenticationManager.getUserDetails()
    }

    override fun isSectionAccessible(sectionId: String?): Boolean {

        // Outside classic V3, every section is accessible and the restricted list is not
        // consulted.
        if (!GBApiUserHelper.isClassicV3()){
            return true
        }

        val moduleType = Settings.getGbsettingsSectionsType(sectionId)
        // A section whose type is LOYALTY returns false here. A PROFILE_ADVANCED section is not in
        // the list and reaches true.
        mRestrictedModuleTypes.forEach {
            if (moduleType == it){
                return false
            }
        }
        return true
    }

    override fun updateClassicV3Caches() {
        ClassicUserAuthenticationManager.updateClassicV3Caches()
    }

    override fun isCurrentTokenValid(): Boolean {
        // Token validity comes from the JWT store, not from the user store used by the other
        // methods.
        return JWTStoreManagement.getSelectorStore().isCurrentTokenValid()
    }

    override fun getUserAvatarLiveData(): LiveData<GBMedia?> {
        return UserV3StoreManagement.getSelectorStore().selectorUserAvatar()
    }

    override fun isCachedUserSubscribed(): Boolean {
        return UserV3StoreManagement.getSelectorStore().isCachedUserSubscribed()
    }

    override fun getUserDetailsResponse(): LiveData<Boolean> {
        return UserV3StoreManagement.getSelectorStore().onGetUserDetailsResponseDispatched()
    }

    override fun showRootLoginView(): Boolean {
        return false
    }

    override fun showUnauthorizedScreen(sectionId: String?): Boolean {
        return false
    }
}

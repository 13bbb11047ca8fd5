/*
 * Answers login and access questions for the UI by sending each call to the Classic V3 user
 * manager when isClassicV3 holds, and otherwise to GBApiUserManager, GBAppUser and per-section
 * Settings. Access checks combine login state, the skipped flag and section rights.
 * hasRightsWithsPath checks every section along the navigation path. The last valid login and the
 * last refresh time are stored in a shared preferences file named from the sandbox prefix plus a
 * constant. reset clears the V3 state and the default state together.
 */
package com.obvizo.v2.core.users.data

import android.content.Context
import androidx.lifecycle.LiveData
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager

/**
 * User helper merging the default user API and Classic V3
 */
object GBApiUserHelper {

    /**
     * Both conditions must hold, so a V3 login type with the module turned off falls back to the
     * default user API.
     */
    fun isClassicV3(): Boolean = Settings.getGbsettingsLoginType() == SettingsConstants.UserApiType.CLASSICV3 &&
            GBClassicV3ModuleManager.isModuleActivated()

    /**
     * Under the default API, a set logged-in flag is not enough: the app user must also have a
     * valid user id.
     */
    fun isLoggedIn(): Boolean {
        return if (isClassicV3()) {
            GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().isUserLoggedIn()
        } else
            (GBApiUserManager.instance().mIsLoggedIn && Utils.isStringValid(GBAppUser.instance().userId))
    }

    /**
     * Checks the rights for every section in the path to the given section
     */
    fun hasRightsWithsPath(sectionId: String?): Boolean {
        // When user groups are disabled, every section is allowed.
        if (Settings.getGbsettingsUsergroupsdisabled()) return true
        //check first if we have a restrictable path
        if (Utils.isStringValid(sectionId) && sectionId?.contentEquals("root") == false &&
                !Settings.getGbsettingsSectionsIsrestrictedWithPath(sectionId))
            // A valid section other than "root" that is not flagged as restricted-with-path is
            // allowed without walking the path. Null, empty and "root" ids fall through to the
            // path check.
            return true

        val rightsPath =  NavigationAndDetailsFactory.instance().getPathToSection(sectionId)
        //if no path, fall back to old auth check
        return if (!Utils.isStringValid(rightsPath)) hasRights(sectionId)
        else {
            //check rights for each nodes in path
            val arrayItem: List<String> = rightsPath.split("/").toList()
            // Passes only if no path node fails hasRights. For "a/b/c" where b lacks rights, find
            // returns "b" and the result is false. A leading slash yields an empty segment, which
            // is also checked.
            return arrayItem.find { !hasRights(it) } == null
        }
    }

    fun showRootLoginView(): Boolean {
        return if (isClassicV3()) {
            GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().showRootLoginView()
        }
        else !isLoggedIn() && !GBApiUserManager.instance().mHasSkipped
    }

    fun showLoginViewForSection(sectionId: String?): Boolean {
        return if (isClassicV3()) {
            GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().showLoginViewForSection(sectionId)
        } else if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.PROFILE ||
                Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CHAT ||
                Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.LOYALTY ||
                Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.PROFILE_COMMERCE
        ) {
            // For profile, chat, loyalty and profile-commerce sections, skipping does not help:
            // the login view shows whenever the user is not logged in. Other sections show it only
            // if the user is neither logged in nor skipped.
            !isLoggedIn()
        } else
            !(isLoggedIn() || GBApiUserManager.instance().mHasSkipped)
    }

    fun showUnauthorizedScreen(sectionId: String?): Boolean {
        return if (isClassicV3()) {
            GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().showUnauthorizedScreen(sectionId)
        } else if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.PROFILE ||
                Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.PROFILE_COMMERCE) false
        else isLoggedIn() && !GBApiUserManager.instance().mHasSkipped && !hasRightsWithsPath(sectionId)
    }

    private fun hasRights(sectionId: String?): Boolean {
        // A valid classic user is judged by its own authorization list. Anyone else only needs the
        // section not to be flagged as restricted.
        return if (GBAppUser.instance().isValidClassicUser) GBAppUser.instance().classicUser.hasAuthorizationForSection(sectionId)
        else
            !Settings.getGbsettingsSectionsIsrestricted(sectionId)
    }

    /**
     * Returns null if no login has ever been stored.
     */
    fun getLastValidLogin(): String? = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                        .getString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, null)

    fun setLastValidLogin(login: String) {
        // commit writes to disk synchronously on the calling thread before returning.
        GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                        .edit()
                        .putString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, login)
                        .commit()
    }

    /**
     * Returns 0 if no refresh has ever been recorded.
     */
    fun getLastRefreshUserTime(): Long = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() +
                CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getLong(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP, 0)

    fun setLastRefreshUserTimeToNow() {
        GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() +
                                                                   CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
            .edit()
            .putLong(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP, System.currentTimeMillis())
            .commit()
    }

    fun getUserEventLiveData(): LiveData<UserEventType> {
        return if (isClassicV3()) {
            GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().getUserEventLiveData()
        } else GBApiUserManager.instance().mUserEvent
    }

    fun getUserEventType(): UserEventType {
        return if (isClassicV3()) {
            GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().getUserEventType()
        } else GBApiUserManager.instance().mUserEvent.value ?: UserEventType.UNKNOWN
    }

    fun reset() {
        // Checks module activation only, not the login type, so V3 state is cleared even when the
        // default API is in use.
        if (GBClassicV3ModuleManager.isModuleActivated()) {
            GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().reset()
        }

        GBApiUserManager.mInstance = null
        GBAppUser.instance().resetUser()
    }

    /**
     * The V3 user is only fetched when a valid V3 user is stored and the network is available
     */
    fun shouldGetUserV3() = if (!GBAppUser.instance().isValidClassicUserV3) false
        else GBNetworkManager.isNetworkAvailable()

    /**
     * For now, only Classic V3 is available
     */
    fun isAdsDisabledForUser() = if (isClassicV3()) isAdsDisabledForCachedUser() else false

    /**
     * Check if the stored user's last known status was subscribed
     * and if the store disables ads for it
     */
    fun isAdsDisabledForCachedUser() = if (isClassicV3() &&
        GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().isCachedUserSubscribed())
            /**
             * The store's IAPAdsDisabled flag matters only when V3 is active and the cached user
             * was last known as subscribed. In every other case the result is false, even when
             * called directly.
             */
            ClassicAppInfoStoreManagement.getSelectorStore().IAPAdsDisabled else false

    /**
     * UNKNOWN is the fallback when no event has been published.
     */
    enum class UserEventType {
        LOGGEDIN,
        LOGGEDOUT,
        UNKNOWN,
    }
}

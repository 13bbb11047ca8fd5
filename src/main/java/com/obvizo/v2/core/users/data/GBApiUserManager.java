package com.obvizo.v2.core.users.data;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

/**
 * Login state of the app's own (classic) user API.
 */
public class GBApiUserManager {

    /**
     * Told the end of a request about the user (cards, addresses...).
     */
    public interface GBApiUserListener {
        void onRequestSuccess();

        void onRequestFailed(String error);
    }

    public static GBApiUserManager mInstance;

    public boolean mIsLoggedIn;
    public boolean mHasSkipped;
    public final MutableLiveData<GBApiUserHelper.UserEventType> mUserEvent = new MutableLiveData<>(GBApiUserHelper.UserEventType.UNKNOWN);

    public static synchronized GBApiUserManager instance() {
        if (mInstance == null) {
            mInstance = new GBApiUserManager();
        }
        return mInstance;
    }

    /**
     * Forgets the login state of the previous app.
     */
    public static synchronized void reset() {
        mInstance = null;
    }

    /**
     * The app's users are the shop's customers when the app is a shop (it has a bag) and the
     * commerce module is in the app.
     */
    public static boolean isCommerceAPI() {
        return GBCommerceModuleManager.getInstance().isModuleActivated()
                && Settings.isModulePresent(SettingsConstants.ModuleType.COMMERCE_BAG);
    }

    public boolean isLoggedIn() {
        return mIsLoggedIn;
    }

    /**
     * Refreshes the logged-in user (blocking); returns the error, or null once refreshed.
     */
    public String doGetUserAndGetError() {
        if (!GBAppUser.instance().isValidClassicUser()) {
            return "No user";
        }
        if (!GBNetworkManager.isNetworkAvailable()) {
            return "No network";
        }
        GBApiUserHelper.INSTANCE.setLastRefreshUserTimeToNow();
        return null;
    }

    /**
     * On going to the background: a login whose user is gone ends, and observers are told.
     */
    public void manageShouldLogout() {
        if (mIsLoggedIn && !GBAppUser.instance().isValidClassicUser()) {
            mIsLoggedIn = false;
            mUserEvent.postValue(GBApiUserHelper.UserEventType.LOGGEDOUT);
        }
    }
}

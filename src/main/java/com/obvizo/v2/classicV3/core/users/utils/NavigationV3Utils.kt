package com.obvizo.v2.classicV3.core.users.utils

import android.content.Context

import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities.SubscriptionLandingPageActivity
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.data.Settings

object NavigationV3Utils {

    /**
     * Open the subscription landing page or profile or notfound depending on settings and if user is already subscribed.
     * If in-app purchases are not enabled, the not found screen will be opened
     *
     * @param navigateToProfile passed on to the subscription landing page
     */
    fun initSubscriptionNavigation(context: Context, navigateToProfile: Boolean) {
        // Null when app info is not loaded or has no flag; the check below treats this the same as
        // disabled.
        val isInAppPurchaseEnabled: Boolean? = ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled

        // If no in-app, just open not found screen
        if (isInAppPurchaseEnabled != null && isInAppPurchaseEnabled) {
            // Reached only when in-app purchase is enabled; subscribed users never see the landing
            // page.
            if (UserV3StoreManagement.selectorStore.isUserSubscribed()) {
                // User is already subscribed, show its profile
                GBLinkNavigationController.openSectionNavigation(context, Settings.getProfileSectionId())
            } else {
                // User not subscribed - show the subscription pages with its info
                SubscriptionLandingPageActivity.startActivity(context, navigateToProfile)
            }
        } else {
            GBLinksManager.instance().navigateToNotfound(context, "")
        }
    }
}

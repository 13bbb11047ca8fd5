/*
 * Builds the profile screen in code in onViewCreated. A vertical list inside a ScrollView is added
 * to the base content view and filled with SettingsListV3Cell rows through addLink. Which rows
 * appear is decided once, from the login state at that moment and the app's in-app purchase
 * setting. Nothing is updated in place: when the login state changes, the observer asks the
 * RootActivity to show the section again, so that a new list is built.
 */
package com.obvizo.v2.classicV3.core.users.profile.fragments

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import com.obvizo.v2.classicV3.core.settings.views.SettingsListV3Cell
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager

/**
 * The profile of a classicV3 app, shown logged in or not: the user's e-mail, the push history and
 * settings, the subscription offer (when the app sells one and the user has none), and the login
 * or the logout. A change of the user shows the section again.
 */
class ProfileListAdvancedFragment : SimpleNavbarFragment() {

    fun newInstance(sectionId: String): ProfileListAdvancedFragment {
        arguments = Bundle().apply { putString("sectionId", sectionId) }
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val classicV3 = GBClassicV3ModuleManager.getBridgeImplementation()
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        contentView?.addView(ScrollView(requireContext()).apply { addView(list) })
        // The top padding keeps the first row below the navbar.
        list.setPadding(0, mNavbar.navBarHeight, 0, 0)
        mNavbar.setTitle(Settings.getGbsettingsSectionsTitle(mSectionId), true)

        // Read only once. The observer at the end compares each later value against this one.
        val loggedIn = classicV3.getClassicV3UserManager().isUserLoggedIn()
        if (loggedIn) {
            list.addView(GBTextView(requireContext()).apply {
                text = UserV3StoreManagement.selectorStore.getUser()?.email
                setGBSettingsFont(Settings.getGbsettingsSectionsProfileLinksTitlefont(mSectionId))
                // These padding values are raw pixels, not dp.
                setPadding(40, 40, 40, 40)
            })
        }
        addLink(list, "push", Languages.getProfileV3LinksPush()) {
            classicV3.getNavigationController().openPushHistoryActivity(requireContext(), mSectionId)
        }
        addLink(list, "pushsettings", Languages.getProfileV3PushSettingsNavbarTitle()) {
            classicV3.getNavigationController().openPushSettingsActivity(requireContext(), mSectionId)
        }
        // The offer row needs the app setting to be true, with missing app info counting as off,
        // and no current subscription. It is not refreshed if either of these changes while the
        // screen is shown.
        if (ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled == true &&
            !classicV3.getSubscriptionsManager().isUserSubscribed()) {
            addLink(list, "subscription", Languages.getProfileV3LinksSubscription()) {
                classicV3.getSubscriptionsManager().initSubscriptionNavigation(requireContext(), true)
            }
        }
        if (loggedIn) {
            // Logout only calls the manager; the change of rows then comes through the observer
            // below.
            addLink(list, "logout", Languages.getProfileV3Logout()) { classicV3.getClassicV3UserManager().doLogout() }
        } else {
            addLink(list, "login", Languages.getLoginV3Login()) {
                classicV3.getClassicV3UserLogin().openLoginView(requireContext(), mSectionId)
            }
        }

        // LiveData may deliver its current value as soon as it is observed. That value equals
        // loggedIn, so nothing happens, and the section is redrawn only on a real change.
        classicV3.getClassicV3UserManager().getUserLoggedInLiveData().observe(viewLifecycleOwner) { isLoggedIn ->
            if (isLoggedIn != loggedIn) (activity as? RootActivity)?.showSection(mSectionId)
        }
    }

    /**
     * The link key selects this row's icon from the section settings. The font, background colour
     * and right-to-left flag also come from the section.
     */
    private fun addLink(list: LinearLayout, link: String, title: String, onClick: () -> Unit) {
        val cell = SettingsListV3Cell(requireContext())
        cell.initCellUI(Settings.getGbsettingsSectionsProfileLinksIcon(mSectionId, link), title,
            Settings.getGbsettingsSectionsProfileLinksTitlefont(mSectionId),
            Settings.getGbsettingsSectionsProfileLinksBackgroundcolor(mSectionId), Settings.getGbsettingsSectionsIsrtl(mSectionId))
        cell.setOnClickListener { onClick() }
        list.addView(cell)
    }
}

/*
 * Runs root browsing in floating tab bar mode, with a bottom tab bar and a fullscreen menu layered
 * over the root container. onCreate inflates the layout into menuContainer, builds the fullscreen
 * menu, attaches it to the bottom bar and only then adds it to rootContainer.
 * lastSelectedElementId is state shared by the close, back and toggle paths. It records the tab
 * that was selected before the other-menu tab took the indicator, so each path can move the
 * indicator back. openElementItem sends the other-menu tab to show or hide the menu, fullscreen or
 * CLICKTO items to link navigation, and everything else to the base class.
 */
package com.obvizo.v2.core.roots.floatingtabbar

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomRootMenuView
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.IFloatingTabBarElementValidation
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenRootMenuView
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class FloatingTabBarRootBrowsingActivity :
    AbsRootBrowsingActivity<FloatingTabBarBottomRootMenuView>() {

    private lateinit var mFloatingTabBarBottomBottomRootMenuView: FloatingTabBarBottomRootMenuView

    private lateinit var mFloatingTabBarFullscreenRootMenuView: FloatingTabBarFullscreenRootMenuView

    /**
     * An empty value means there is no tab to restore. It is set only when the fullscreen menu is
     * opened from the other-menu tab.
     */
    private var lastSelectedElementId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LayoutInflater.from(this).inflate(
            R.layout.browsing_root_floatingtabbar_activity,
            menuContainer,
            true
        )

        // Set the full screen menu view
        mFloatingTabBarFullscreenRootMenuView = FloatingTabBarFullscreenRootMenuView(this).apply {
            // Opening the menu moved the indicator onto the other-menu tab, so closing it puts the
            // indicator back on the tab that was selected before.
            setOnCloseButtonClick {
                hideMenu()
                if (lastSelectedElementId.isNotEmpty()) {
                    rootMenuView.selectElementIndicator(lastSelectedElementId)
                }
            }
            setBackgroundView(rootContainer)
        }

        // Set the bottom menu view
        mFloatingTabBarBottomBottomRootMenuView = findViewById(R.id.root_menu_bottom_view)
        mFloatingTabBarBottomBottomRootMenuView.attachFullscreenMenuView(
            mFloatingTabBarFullscreenRootMenuView
        )

        // addView without an index appends the menu as the last child, so it draws above the other
        // children of rootContainer.
        rootContainer.addView(mFloatingTabBarFullscreenRootMenuView)

        initUI()
        findViewById<View>(R.id.view_transversal_player_placeholder).apply {
            with(layoutParams as ViewGroup.MarginLayoutParams) {
                // This lifts the player placeholder clear of the floating bar. The bar height plus
                // the bar's bottom margin are added to whatever margin the layout already set.
                bottomMargin += resources.getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_height) +
                    resources.getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin)
            }
            // Assigning the same params again makes the view request a new layout, so the changed
            // margin takes effect.
            layoutParams = layoutParams
        }

        window.decorView.setOnApplyWindowInsetsListener { v, insets ->
            val compatInsets = WindowInsetsCompat.toWindowInsetsCompat(insets, v)
            // While the keyboard is shown, the bottom bar is hidden and InsetsManager is told the
            // keyboard is visible.
            val imeVisible = compatInsets.isVisible(WindowInsetsCompat.Type.ime())
            InsetsManager.setOnKeyboardVisibility(
                if (imeVisible) InsetsManager.OnScreenVisibility.VISIBLE else InsetsManager.OnScreenVisibility.GONE
            )
            mFloatingTabBarBottomBottomRootMenuView.visibility = if (imeVisible) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // The insets go on to the decor view's default handling, so normal inset dispatch
            // continues after the visibility update.
            window.decorView.onApplyWindowInsets(insets)
        }
    }

    override fun onBackPressed() {
        // If the back-to-menu setting is off and the menu is open with a recorded tab, the
        // indicator is restored before the base class handles back.
        if (!BrowsingSettings.getGbsettingsRootBrowsingEnableBacktomenu(browsingModeType)) {
            if (isMenuOpened && lastSelectedElementId.isNotEmpty()) {
                rootMenuView.selectElementIndicator(lastSelectedElementId)
            }
        }
        super.onBackPressed()
    }

    override fun getRootMenuView(): FloatingTabBarBottomRootMenuView {
        return mFloatingTabBarBottomBottomRootMenuView
    }

    override fun getBrowsingModeType(): BrowsingSettings.GBBrowsingModeType {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR
    }

    override fun openElementItem(gbBaseBrowsingElementItem: GBBaseBrowsingElementItem) {
        val elementItemType = gbBaseBrowsingElementItem.elementItemType

        if (elementItemType == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU) {

            // Tapping the other-menu tab toggles the fullscreen menu.
            if (mFloatingTabBarFullscreenRootMenuView.isVisible) {
                hideMenu()
                if (lastSelectedElementId.isNotEmpty()) {
                    rootMenuView.selectElementIndicator(lastSelectedElementId)
                }
            } else {
                // The current selection is saved before the indicator moves to the other-menu tab,
                // so the close paths can restore it later.
                lastSelectedElementId =
                    mFloatingTabBarBottomBottomRootMenuView.currentElementIndicatorSelected.objectData.elementId
                rootMenuView.selectElementIndicator(gbBaseBrowsingElementItem.elementId)
                showMenu()
            }
        } else if (gbBaseBrowsingElementItem is IFloatingTabBarElementValidation && gbBaseBrowsingElementItem.isOnFullscreenMenu() ||
            Settings.getGbsettingsSectionsType(gbBaseBrowsingElementItem.linkNavigation.sectionid) == SettingsConstants.ModuleType.CLICKTO
        ) {
            // Because && binds tighter than ||, this runs for items shown in the fullscreen menu
            // or for any item whose section type is CLICKTO.
            GBLinkNavigationController.openLinkNavigation(
                this,
                gbBaseBrowsingElementItem.linkNavigation,
                true
            )
        } else {
            super.openElementItem(gbBaseBrowsingElementItem)
        }
    }

    override fun onNewIntent(intent: Intent) {
        if (intent.getBooleanExtra("navigateToRoot", false) ||
            intent.getBooleanExtra("navigateToHome", false)
        ) {
            // An intent to go to root or home closes an open menu at once, before the base class
            // handles the intent.
            hideMenuWithoutAnimation()
        }
        super.onNewIntent(intent)
    }

    /**
     * Hides menu without translation animation, e.g. when the intent asks to navigate to root or home.
     */
    private fun hideMenuWithoutAnimation(): Boolean {
        // The return value reports whether a menu was closed. Because isAdCoveredByMenuWhenOpened
        // returns true, closing also clears the banner-obscured flag.
        if (isMenuOpened) {
            mFloatingTabBarBottomBottomRootMenuView.onHiddingMenuWithoutAnimation()
            isMenuOpened = false
            bannerAdObscuredByMenu.value = false
            return true
        }
        return false
    }

    override fun getInitialNavigationDepth(): Int = 1

    override fun isAdCoveredByMenuWhenOpened(): Boolean = true
}

package com.obvizo.v2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * To handle Insets all over the app
 * Manages various dynamic components such as tab bars, transversal players, ad banners, and keyboard visibility.
 * Provides methods to query current offsets for content layout.
 */
object InsetsManager {

    // Default heights for components in pixels
    //Default banner height
    private val BANNER_DEFAULT_HEIGHT = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.ad_view_height)
    //Default height of transversal player: player height + duration bar height
    private val TRANSVERSAL_PLAYER_DEFAULT_HEIGHT = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.transversal_player_height) +
            GBApplication.getAppResources().getDimensionPixelSize(R.dimen.transversal_player_duration_bar_height)
    //Default tab bar height
    val TAB_BAR_MENU_DEFAULT_HEIGHT = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height)
    //Default floating tab bar height: floating tab bar + floating tab bar margin
    val FLOATING_TABBAR_DEFAULT_HEIGHT = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin) +
            GBApplication.getAppResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_height)

    /* LiveData map for each section id, the value holds the states and heights */
    private var mOnScreenState: HashMap<String, MutableLiveData<OnScreenState>> = HashMap()

    /* LiveData for keyboard visibility state */
    private var mOnKeyboardVisibility :  MutableLiveData<OnScreenVisibility> = MutableLiveData(OnScreenVisibility.GONE)

    /* UI Enum for layout managements */
    enum class OnScreenVisibility {
        VISIBLE,
        INVISIBLE,
        GONE
    }

    /**
     * State of all dynamic elements affecting layout insets.
     * Contains visibility of the player and banner ad,
     * an additional offset, and heights in pixels
     */
    data class OnScreenState(
        val transversalPlayerState: OnScreenVisibility = OnScreenVisibility.GONE,
        val bannerAdState: OnScreenVisibility = OnScreenVisibility.GONE,
        val transversalPlayerHeightPx: Int = TRANSVERSAL_PLAYER_DEFAULT_HEIGHT,
        val bannerAdHeightPx: Int = BANNER_DEFAULT_HEIGHT,
        val additionalHeight : Int = 0
    )

    /**Sets visibility and height of the transversal player for every known section*/
    fun setTransversalPlayerVisibility(onScreenVisibility: OnScreenVisibility, playerHeight: Int? = null) {
        /**
         * Passing null resets the height to the default rather than keeping the previous one.
         */
        val height = playerHeight ?: TRANSVERSAL_PLAYER_DEFAULT_HEIGHT
        for (entry in mOnScreenState.entries) {
            // Only sections whose player visibility or height differs are updated.
            if (mOnScreenState[entry.key]?.value?.transversalPlayerState != onScreenVisibility ||
                mOnScreenState[entry.key]?.value?.transversalPlayerHeightPx != height) {
                // Writing LiveData.value must happen on the main thread, and every observer of a
                // changed section is notified.
                mOnScreenState[entry.key]?.value =
                    mOnScreenState[entry.key]?.value?.copy(transversalPlayerState = onScreenVisibility, transversalPlayerHeightPx = height)
            }
        }
    }

    /**
     * Updates an additional height offset to be considered in the final inset calculation.
     * @param sectionId Identifier for the section
     * @param additionalHeight Extra height to add
     */
    fun setAdditionalHeight(sectionId: String?, additionalHeight: Int) {
        if (sectionId.isNullOrEmpty()) return
        // This does nothing for a section that getScreenState has not registered yet, so the
        // offset is dropped rather than kept for later.
        mOnScreenState[sectionId]?.value = mOnScreenState[sectionId]?.value?.copy(additionalHeight = additionalHeight)
    }


    /**
     * Sets visibility and height for the banner ad
     * @param sectionId Identifier for the section
     * @param onScreenVisibility Visibility Enum for the banner
     * @param adHeightPx Height of the ad in pixels (customized height)
     */
    fun setAdBannerVisibility(sectionId: String?, onScreenVisibility: OnScreenVisibility, adHeightPx: Int?) {
        if (sectionId.isNullOrEmpty()) return
        // Passing null resets the banner to the default height.
        val height = adHeightPx ?: BANNER_DEFAULT_HEIGHT

        // As with the additional height, this is ignored for sections not yet registered through
        // getScreenState.
        mOnScreenState[sectionId]?.value = mOnScreenState[sectionId]?.value?.copy(bannerAdState = onScreenVisibility, bannerAdHeightPx = height)
    }

    /**
     * Returns the total inset for a section with every component applied.
     * @param sectionId Identifier for the section
     * @return Total inset height in pixels
     */
    fun getInsetValue(sectionId: String?): Int {
        return getInsetValue(sectionId, true, true, true, true)
    }

    /**
     * returns the total offset that should be applied to the UI for a specific section.
     * considers visibility and heights of various UI components
     * @param sectionId Identifier for the section
     * @param applyTabBarHeight Whether to include the tab bar height
     * @param applyPlayerHeight Whether to include the player height
     * @param applyBannerHeight Whether to include the banner ad height
     * @param applyAdditionalHeight Whether to include additional height
     * @return Total inset height in pixels
     */
    fun getInsetValue(sectionId: String?, applyTabBarHeight : Boolean = true, applyPlayerHeight: Boolean = true, applyBannerHeight: Boolean = true, applyAdditionalHeight: Boolean = true) :  Int{
        // Unregistered sections give 0, and so does a null or empty id, even though getScreenState
        // stores a state under "" for such ids.
        if(!mOnScreenState.containsKey(sectionId) || sectionId.isNullOrEmpty()) {
            return 0
        }

        var insetHeight = 0
        if(applyTabBarHeight) {
            // The tab bar term depends on the type of the foreground activity at call time. Any
            // other activity, or none, adds no tab bar height.
            when (GBApplication.getForegroundActivity()) {
                is TabBarRootBrowsingActivity -> {
                    insetHeight += TAB_BAR_MENU_DEFAULT_HEIGHT
                }

                is FloatingTabBarRootBrowsingActivity -> {
                    insetHeight += when {
                        mOnScreenState[sectionId]?.value?.transversalPlayerState == OnScreenVisibility.VISIBLE -> {
                            FLOATING_TABBAR_DEFAULT_HEIGHT
                        }
                        mOnScreenState[sectionId]?.value?.bannerAdState == OnScreenVisibility.VISIBLE -> {
                            FLOATING_TABBAR_DEFAULT_HEIGHT
                        }
                        else -> {
                            // With neither player nor banner visible, the bottom margin is added a
                            // second time on top of FLOATING_TABBAR_DEFAULT_HEIGHT, which already
                            // holds one margin. For example, a 56 px bar with a 16 px margin gives
                            // 72 px when the player or banner is shown, and 88 px when neither is.
                            FLOATING_TABBAR_DEFAULT_HEIGHT + GBApplication.getAppResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin)
                        }
                    }
                }
            }
        }

        // The extra player margin follows the root type in Settings, not the foreground activity
        // checked above.
        if(applyPlayerHeight && mOnScreenState[sectionId]?.value?.transversalPlayerState == OnScreenVisibility.VISIBLE) {
            mOnScreenState[sectionId]?.value?.apply {
                insetHeight += this.transversalPlayerHeightPx
                //We adding margin bottom when application root is floating tab bar
                if(Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR)
                    insetHeight += GBApplication.getAppResources().getDimensionPixelSize(R.dimen.transversal_player_margin_bottom)
            }
        }

        // As with the player, the banner margin is only added when the root type in Settings is
        // the floating tab bar.
        if(applyBannerHeight && mOnScreenState[sectionId]?.value?.bannerAdState == OnScreenVisibility.VISIBLE) {
            mOnScreenState[sectionId]?.value?.apply {
                insetHeight += this.bannerAdHeightPx
                //We adding margin bottom when application root is floating tab bar
                if(Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR)
                    insetHeight += GBApplication.getAppResources().getDimensionPixelSize(R.dimen.ad_view_bottom_margin)
            }
        }

        if(applyAdditionalHeight) {
            mOnScreenState[sectionId]?.value?.apply {
                insetHeight += this.additionalHeight
            }
        }

        return insetHeight
    }

    /**
     * Retrieves the LiveData of the screen state for a specific section
     * Initializes the state if it doesn't exist, else just map to existing one.
     * @param screenSectionId Identifier for the section
     * @return LiveData containing the screen state
     */
    fun getScreenState(screenSectionId: String?): LiveData<OnScreenState> {
        //fall back to an empty id when the section id is null or empty
        val sectionId = if (screenSectionId.isNullOrEmpty()) "" else screenSectionId
        if(!mOnScreenState.containsKey(sectionId)) {
            //Create state for new screen by copying the player state of an existing screen
            if(mOnScreenState.isNotEmpty()){
                // A new section takes the player visibility and height from whichever entry the
                // HashMap yields first. Banner state and additional height start at their
                // defaults. If that entry holds no value yet, the section gets a default state.
                mOnScreenState.entries.first().value.value?.apply { mOnScreenState[sectionId] = MutableLiveData(OnScreenState(this.transversalPlayerState, transversalPlayerHeightPx = this.transversalPlayerHeightPx)) } ?: run{
                    mOnScreenState[sectionId] = MutableLiveData(OnScreenState())
                }
            } else {
                mOnScreenState[sectionId] = MutableLiveData(OnScreenState())
            }
        }
        // The branch above always inserts an entry for this id, so the non-null assertion holds.
        return mOnScreenState[sectionId]!!
    }


    /**
     * Sections using these templates get no insets applied.
     */
    private val blackListedTemplates= arrayListOf(SettingsConstants.TemplateType.ARTICLE_LIST_IMMERSIVE, SettingsConstants.TemplateType.UNKNOWN)
    /**
     * Determines whether insets should be applied on a given article section depending on its template type.
     * @param template The template type of the section
     * @return True if insets should be applied; false otherwise
     */
    fun shouldApplyInsetsOnTemplate(template: SettingsConstants.TemplateType) : Boolean {
        return !blackListedTemplates.contains(template)
    }

    /**
     * Updates the keyboard visibility state.
     * @param visibility Visibility Enum for the keyboard
     */
    fun setOnKeyboardVisibility(visibility: OnScreenVisibility) {
        // This skips re-emitting an identical value, so observers only react to real changes.
        if (mOnKeyboardVisibility.value != visibility)
            mOnKeyboardVisibility.value = visibility
    }

    //region Getters
    fun getKeyboardVisibility(): LiveData<OnScreenVisibility> {
        return mOnKeyboardVisibility
    }
    //endregion
}

/*
 * Shows a compact detail toolbar in one of three modes, chosen by how many non-font-size buttons
 * the section's settings enable: hidden, a single action button, or an overflow button that opens
 * a menu of several actions. The constructor inflates the layout and prepares the single toolbar
 * item and the menu object. initUI then picks the mode and styles it, and refreshToolbar wires
 * click handlers and selection state for one item of type T. Both methods recount the enabled
 * buttons through getNbOfActiveToolbarItems, which also stores the last button type on the item,
 * so the single-button branches read a type set by that same call. Subclasses supply the comment,
 * bookmark and share behaviour through the abstract hooks.
 */
package com.obvizo.v2.core.common.views.grenadine.condensed

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.px
import com.obvizo.v2.core.common.utils.ui.increaseHitAreaBy
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

abstract class CondensedClassicGrenadineToolbarContainer<T : GBItem> : FrameLayout {

    /**
     * The one visible button. It holds the single action in one-button mode or the overflow icon
     * in menu mode, and its mItemType is written by getNbOfActiveToolbarItems.
     */
    private lateinit var mToolbarItemView: CondensedClassicGrenadineToolbarItem
    /**
     * Menu of all actions, shown from the container's click listener in menu mode and dismissed by
     * each of its item handlers.
     */
    private lateinit var mToolbarView: CondensedClassicGrenadineToolbar

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        LayoutInflater.from(context).inflate(R.layout.condensed_classic_grenadine_toolbar_container, this, true)

        // The item's own constructor leaves shouldBeEnabled false, and while it is false the
        // item's setVisibility forces GONE, so it is set true here to let the item appear. Title
        // and badge are hidden for an icon-only button.
        findViewById<CondensedClassicGrenadineToolbarItem>(R.id.cell_toolbar_item).let {
            it.setIsRtl(Settings.getGbsettingsIsrtl())
            it.shouldBeEnabled = true
            with(it.mItemIcon.layoutParams as ViewGroup.MarginLayoutParams) {
                marginEnd = 2.px
            }
            it.mItemTitle.visibility = View.GONE
            it.mNumericBadge.visibility = View.GONE
            it.increaseHitAreaBy(10.px)
            mToolbarItemView = it
        }
        // Created once per container; initUI configures it and refreshToolbar rebinds its handlers
        // for each item.
        mToolbarView = CondensedClassicGrenadineToolbar(context)
    }

    /**
     * Must run before refreshToolbar for the same section, since it sets the icons and titles that
     * refreshToolbar later shows or selects. Zero buttons hide the container, one button is styled
     * by its type with both icon states in actionColor, and more than one turns the item into an
     * overflow icon that opens the menu.
     */
    fun initUI(sectionId: String, shape: GBSettingsShape,
               backgroundColor: Int, normalIconColor: Int, selectedIconColor: Int, isRTL: Boolean, actionColor: Int) {
        when (getNbOfActiveToolbarItems(sectionId)) {
            0 -> {
                visibility = View.GONE
            }
            1 -> {
                mToolbarItemView.apply {
                    when (mItemType) {
                        SettingsConstants.ToolbarButtonType.SHARE -> {
                            initUI("share", "share", actionColor, actionColor, isRTL, Languages.getCondensedToolbarShare())
                            contentDescription = Languages.getAccessibilityToolbarShareButton()
                        }
                        SettingsConstants.ToolbarButtonType.COMMENT -> {
                            initUI("comment", "comment", actionColor, actionColor, isRTL, Languages.getCondensedToolbarComment())
                            contentDescription = Languages.getAccessibilityToolbarCommentButton()
                        }
                        SettingsConstants.ToolbarButtonType.FAVORITE -> {
                            // A favorite button is kept only when the bookmark module is present.
                            // Otherwise shouldBeEnabled false keeps the item GONE, even when
                            // refreshToolbar later makes the container visible.
                            if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                                // Unlike share and comment, bookmark uses different icons and
                                // titles for saved and unsaved, and enableTextColorState lets the
                                // title colour follow selection.
                                enableTextColorState = true
                                initUI("bookmark_add", "bookmark_remove", actionColor, actionColor, isRTL,
                                        Languages.getCondensedToolbarSaveBookmark(), Languages.getCondensedToolbarDeleteBookmark())
                                shouldBeEnabled = true
                            } else {
                                shouldBeEnabled = false
                            }
                        }
                        else -> {
                            // Any other type hides the item through its visibility gate.
                            shouldBeEnabled = false
                        }
                    }
                }
            }
            else -> {
                mToolbarItemView.apply {
                    // Only the icon is replaced; title and badge were hidden in the constructor,
                    // so the button shows just the overflow icon.
                    mItemIcon.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("more_vert", actionColor))
                }
                mToolbarView.run {
                    visibility = View.VISIBLE
                    initUI(sectionId, shape, backgroundColor, normalIconColor, selectedIconColor, isRTL)
                    // The listener is set on the whole container, not the item, so a tap anywhere
                    // in it opens the menu.
                    this@CondensedClassicGrenadineToolbarContainer.setOnClickListener {
                        val toolbarIconPosition = IntArray(2)
                        mToolbarItemView.mItemIcon.getLocationInWindow(toolbarIconPosition)
                        // Measuring with UNSPECIFIED specs gives the menu its content size before
                        // it is shown, which both the side choice and the offsets below depend on.
                        mBackgroundView.measure(
                                View.MeasureSpec.UNSPECIFIED,
                                View.MeasureSpec.UNSPECIFIED)
                        // Picks a side from the icon's vertical position in the window and the
                        // menu height.
                        val screenSide = UiUtils.getScreenSideWithEnoughSpace(context, toolbarIconPosition[1],
                                mBackgroundView.measuredHeight).getScreenSide()

                        // Open the popup below the icon if there is room, otherwise align its bottom with the icon
                        val offsetY: Int = if (screenSide == UiUtils.ScreenSide.BOTTOM) {
                            toolbarIconPosition[1]
                        } else {
                            // Example: icon top 1500, icon height 48 and menu height 400 give
                            // 1148, so the menu ends at 1548, the icon's bottom.
                            toolbarIconPosition[1] + mToolbarItemView.mItemIcon.height - mBackgroundView.measuredHeight
                        }
                        // X aligns the menu's right edge with the icon's right edge: icon left
                        // 900, width 48 and menu width 300 give 648, and 648 + 300 = 948.
                        showAtLocation(mToolbarItemView.mItemIcon, Gravity.NO_GRAVITY,
                                toolbarIconPosition[0] + mToolbarItemView.mItemIcon.width - mBackgroundView.measuredWidth,
                                offsetY)
                    }
                }
            }
        }
    }

    /**
     * Call after initUI for each displayed item. It recounts buttons so it follows the same mode,
     * then binds click handlers that capture this sectionId and gbItem, replacing those of any
     * earlier item.
     */
    fun refreshToolbar(sectionId: String, gbItem: T) {
        when (getNbOfActiveToolbarItems(sectionId)) {
            0 -> {
                visibility = View.GONE
            }
            1 -> {
                mToolbarItemView.apply {
                    // Title and badge are reset to hidden on every refresh, before the branch for
                    // the button type runs.
                    mItemTitle.visibility = View.GONE
                    mNumericBadge.visibility = View.GONE
                    when (mItemType) {
                        SettingsConstants.ToolbarButtonType.SHARE -> {
                            this@CondensedClassicGrenadineToolbarContainer.visibility = View.VISIBLE
                            setOnClickListener {
                                openShareActivity(context, sectionId, gbItem)
                            }
                        }
                        SettingsConstants.ToolbarButtonType.COMMENT -> {
                            // When comments are off, no listener is set here and the container is
                            // hidden instead.
                            val areCommentEnabled = areCommentEnabled(gbItem)
                            if (areCommentEnabled) {
                                mNumericBadge.setNumber(getNbComments(gbItem))
                                setOnClickListener {
                                    openCommentsActivity(context, sectionId, gbItem)
                                }
                            }
                            this@CondensedClassicGrenadineToolbarContainer.visibility = if (areCommentEnabled) View.VISIBLE else View.GONE
                        }
                        SettingsConstants.ToolbarButtonType.FAVORITE -> {
                            this@CondensedClassicGrenadineToolbarContainer.visibility = View.VISIBLE
                            // Selection follows the stored favorite state, which switches the icon
                            // and title set up by initUI. After the hook runs, the state is read
                            // again rather than toggled locally, so the view matches whatever
                            // doBookmarkAction stored.
                            isSelected = DataManager.instance().isFavorite(gbItem)
                            setOnClickListener {
                                doBookmarkAction(it, sectionId, gbItem)
                                isSelected = DataManager.instance().isFavorite(gbItem)
                            }
                        }
                        else -> this@CondensedClassicGrenadineToolbarContainer.visibility = View.GONE
                    }
                }
            }
            else -> {
                visibility = View.VISIBLE
                mToolbarView.apply {
                    // The menu gets this item's comment state and count; each handler below
                    // dismisses the menu before opening the next screen.
                    setCommentsEnabled(areCommentEnabled(gbItem))
                    setCommentsNumber(getNbComments(gbItem))
                    mCommentItemView.setOnClickListener {
                        this.dismiss()
                        openCommentsActivity(context, sectionId, gbItem)
                    }
                    mShareItemView.setOnClickListener {
                        this.dismiss()
                        openShareActivity(context, sectionId, gbItem)
                    }
                    mBookmarkItemView.run {
                        // Same pattern as the single favorite button: the state is reread after
                        // the hook, then the menu is dismissed.
                        setIsBookmarkSelected(DataManager.instance().isFavorite(gbItem))
                        setOnClickListener {
                            doBookmarkAction(it, sectionId, gbItem)
                            setIsBookmarkSelected(DataManager.instance().isFavorite(gbItem))
                            this@apply.dismiss()
                        }
                    }
                }
            }
        }
    }

    // Counts the enabled buttons other than font size and keeps the type of the last one
    private fun getNbOfActiveToolbarItems(sectionId: String): Int {
        // Example: enabled indexes whose types are FONTSIZE, SHARE and COMMENT return 2 and leave
        // type COMMENT; if every enabled button is FONTSIZE, 0 is returned.
        var buttons = 0
        var type = SettingsConstants.ToolbarButtonType.UNKNOWN
        Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId).forEach {
            Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, it).let {
                if (it != SettingsConstants.ToolbarButtonType.FONTSIZE) {
                    buttons++
                    type = it
                }
            }
        }

        // UNKNOWN means no button was counted, so the item keeps whatever type it had before.
        if (type != SettingsConstants.ToolbarButtonType.UNKNOWN) {
            mToolbarItemView.mItemType = type
        }

        return buttons
    }

    /**
     * Hooks the subclass implements for its item type. refreshToolbar reads comment state through
     * them on each refresh and calls the actions from click listeners.
     */
    protected abstract fun areCommentEnabled(gbItem: T): Boolean
    protected abstract fun getNbComments(gbItem: T): Int
    protected abstract fun doBookmarkAction(view: View, sectionId: String, gbItem: T)
    protected abstract fun openCommentsActivity(context: Context, sectionId: String, gbItem: T)
    protected abstract fun openShareActivity(context: Context, sectionId: String, gbItem: T)
}

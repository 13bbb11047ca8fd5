/*
 * Inflates a toolbar layout holding a comment item and a bookmark item, then sets them up from one
 * section's settings. The constructor inflates the layout and binds the views; initUI then reads
 * the section's settings through CommonGrenadineListToolbarUIParams, sets the layout direction,
 * and either sets up or hides each item. The two enabled flags are the state shared with the later
 * calls. initUI must run before showCommentButton or hasItemsShown, because until then both flags
 * are false. Click listeners are passed straight through to the item views.
 */
package com.obvizo.v2.core.common.views.grenadine.toolbars

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * A common toolbar items view for Grenadine List Section ViewModels
 */
class CommonGrenadineListToolbar : AbstractToolbar {
    /**
     * Layout resource inflated into this toolbar by the constructor.
     */
    private val ID = R.layout.common_grenadine_list_toolbar

    private lateinit var mItemsContainer: GBLinearLayout
    private lateinit var mCommentItemView: CommonGrenadineListToolbarItem
    private lateinit var mBookmarkItemView: CommonGrenadineListToolbarItem

    /**
     * Both flags are set only by initUI, so before that call hasItemsShown returns false and
     * showCommentButton does nothing.
     */
    private var mCommentsEnabled = false
    private var mBookmarksEnabled = false

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    /**
     * Inflating with attachToRoot true makes the layout's children children of this toolbar, so
     * findViewById can fill the lateinit fields; those ids must exist in the layout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle){
        LayoutInflater.from(context).inflate(ID, this, true)

        mItemsContainer = findViewById(R.id.toolbar_items_list)
        mCommentItemView = findViewById(R.id.toolbar_comment_item)
        mBookmarkItemView = findViewById(R.id.toolbar_bookmark_item)
    }

    /**
     * Convenience overload that reads all of the section's settings through the params class.
     */
    fun initUI(sectionId: String) {
        initUI(CommonGrenadineListToolbarUIParams(sectionId))
    }

    fun initUI(uiParams: CommonGrenadineListToolbarUIParams) {
        // Init RTL direction
        mItemsContainer.setIsRtl(uiParams.isRTL)

        val iconColor = uiParams.actionIconColor
        val iconSelectedColor = uiParams.actionIconSelectedColor

        // Init comment item
        mCommentsEnabled = uiParams.commentsEnabled
        // An enabled item is not made visible here; it keeps its layout visibility. A disabled
        // item gets GONE, so it takes no space.
        if (mCommentsEnabled) {
            mCommentItemView.initUI("comment", "comment",
                CommonToolbarItem.ItemType.COMMENT, iconColor, iconSelectedColor)
        }
        else {
            mCommentItemView.visibility = View.GONE
        }

        // Init bookmark item
        mBookmarksEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
                && uiParams.bookmarksEnabled
        if (mBookmarksEnabled) {
            mBookmarkItemView.initUI("bookmark_add", "bookmark_remove",
                CommonToolbarItem.ItemType.FAVORITE, iconColor, iconSelectedColor)
        }
        else {
            mBookmarkItemView.visibility = View.GONE
        }
    }

    fun setCommentListener(listener: (CommonToolbarItem) -> Unit) {
        mCommentItemView.setToolbarListener(listener)
    }

    fun setBookmarkListener(listener: (CommonToolbarItem) -> Unit) {
        mBookmarkItemView.setToolbarListener(listener)
    }

    /**
     * True when at least one item was enabled by initUI, for example when only bookmarks are on.
     */
    fun hasItemsShown(): Boolean {
        return mCommentsEnabled || mBookmarksEnabled
    }

    override fun setFavoriteSelected(isSelected: Boolean) {
        mBookmarkItemView.isSelected = isSelected
    }

    /**
     * Ignored when comments are disabled, so a hidden comment item is never shown again here. When
     * hidden, the badge is reset to 0 and the item is disabled.
     */
    override fun showCommentButton(showButton: Boolean,
                                   numComments: Int) {
        if (mCommentsEnabled) {
            mCommentItemView.apply {
                visibility = if (showButton) View.VISIBLE else View.GONE
                setBadgeNumber(if (showButton) numComments else 0)
                isEnabled = showButton
            }
        }
    }

    /**
     * Settings are read once, at construction. isRTL and both colours are var, so a caller can
     * override them before passing the params to initUI; the two flags cannot be changed.
     */
    open class CommonGrenadineListToolbarUIParams(private val sectionId: String) {
        var isRTL: Boolean
        var actionIconColor: Int
        var actionIconSelectedColor: Int
        val commentsEnabled: Boolean
        val bookmarksEnabled: Boolean

        init {
            isRTL = Settings.getGbsettingsSectionsIsrtl(sectionId)

            actionIconColor = Settings.getGbsettingsSectionsActionIconColor(sectionId)
            actionIconSelectedColor = Settings.getGbsettingsSectionsActionIconSelectedColor(sectionId)

            commentsEnabled = Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconComments")
            bookmarksEnabled = Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconFavoris")
        }
    }
}

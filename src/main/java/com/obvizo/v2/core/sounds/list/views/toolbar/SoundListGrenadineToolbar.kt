/*
 * A compound toolbar view that holds a comment button and a bookmark button for a sound list cell.
 * Each constructor ends in the three-argument one, which inflates the layout and looks up the
 * container and both item views, so they are always set once construction finishes. initUI then
 * styles each button from the cell's parameters, and only if the section settings enable it. The
 * click listener setters and the overridden state methods act directly on those item views, so
 * they work whether or not initUI has run.
 */
package com.obvizo.v2.core.sounds.list.views.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class SoundListGrenadineToolbar : AbstractToolbar {
    /**
     * Layout resource inflated into this toolbar; it must provide the container and both item IDs
     * looked up below.
     */
    private val ID = R.layout.sound_list_toolbar

    lateinit private var mItemsContainer: GBLinearLayout
    lateinit private var mCommentItemView: SoundListGrenadineToolbarItem
    lateinit private var mBookmarkItemView: SoundListGrenadineToolbarItem

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // attachToRoot is true, so the layout's views become children of this toolbar; the
        // findViewById calls that follow depend on this step.
        LayoutInflater.from(context).inflate(ID, this, true)
        mItemsContainer = findViewById<GBLinearLayout>(R.id.toolbar_items_list)
        mCommentItemView = findViewById<SoundListGrenadineToolbarItem>(R.id.toolbar_comment_item)
        mBookmarkItemView = findViewById<SoundListGrenadineToolbarItem>(R.id.toolbar_bookmark_item)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    fun initUI(uiParams: SoundListGrenadineCell.SoundGrenadineCellUIParameters) {
        mItemsContainer.setIsRtl(uiParams.mIsRtl)

        // with() makes the Boolean setting the receiver, so this is true when the section enables
        // "iconComments"; otherwise the comment item keeps its unstyled layout state.
        with(Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(uiParams.mSectionId, "iconComments")) {
            if(this) mCommentItemView.initUI("comment", "comment", CommonToolbarItem.ItemType.COMMENT, uiParams.mActionIconColor.toInt(), uiParams.mActionIconSelectedColor.toInt())
	    }

        // The bookmark item is styled only when the BOOKMARK module is present; && short-circuits,
        // so the section setting is not read when the module is absent.
        if(Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(uiParams.mSectionId, "iconFavoris")) {
            mBookmarkItemView.initUI("bookmark_add", "bookmark_remove", CommonToolbarItem.ItemType.FAVORITE, uiParams.mActionIconColor.toInt(), uiParams.mActionIconSelectedColor.toInt())
	    }
	}

    /**
     * The listener gets the item view that was clicked, not the toolbar.
     */
    fun setCommentListener(listener: (CommonToolbarItem) -> Unit) = mCommentItemView.setToolbarListener(listener)
    fun setBookmarkListener(listener: (CommonToolbarItem) -> Unit) = mBookmarkItemView.setToolbarListener(listener)

    /**
     * Hiding also clears the badge and disables the item; for example, (false, 5) leaves the item
     * GONE with badge 0.
     */
    override fun showCommentButton(showButton: Boolean, numComments: Int) {
        mCommentItemView.visibility = if(showButton) View.VISIBLE else View.GONE
        mCommentItemView.setBadgeNumber(if(showButton) numComments else 0)
        mCommentItemView.isEnabled = showButton
    }

    override fun setFavoriteSelected(isSelected: Boolean) {
        // This shows the selected icon only if initUI has already given the bookmark item its
        // state-list drawable.
        mBookmarkItemView.isSelected = isSelected
    }
}

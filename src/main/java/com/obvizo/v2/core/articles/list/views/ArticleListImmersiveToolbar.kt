/*
 * Builds an article-list toolbar that inflates its own layout and, on each initUI call, rebuilds
 * its row of buttons from per-section settings. Buttons always appear in the order comment,
 * bookmark, share, and each is shown only if its setting is on; the bookmark also needs the
 * bookmark module. Each created item goes both into the container view and into the inherited
 * itemsList. showCommentButton later scans itemsList to find the comment button.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class ArticleListImmersiveToolbar : AbstractToolbar {

    private val ID = R.layout.article_list_toolbar

    private val TAG = ArticleListImmersiveToolbar::class.java.simpleName
    /**
     * Assigned in the constructor from the inflated layout, so initUI can use it at any time after
     * construction.
     */
    private lateinit var itemsContainer: ViewGroup

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this, true)

        itemsContainer = findViewById(R.id.toolbar_items_list)
    }

    fun initUI(sectionId: String, onColor: Int, offColor: Int, listener: AbstractToolbar.CommonToolbarListener) {
        // Clearing both the views and itemsList keeps them in step, so calling initUI again does
        // not duplicate buttons.
        itemsContainer.removeAllViews()
        itemsList.clear()
        if(Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconComments")) {
            val item = ArticleListToolbarItem(context)
            item.initUI("comment", CommonToolbarItem.ItemType.COMMENT, onColor, offColor, listener)
            itemsList.add(item)
            itemsContainer.addView(item)
        }
        // The favorite icon uses inverted colors: the "on" state shows the remove icon
        if(Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconFavoris")) {
            val item = ArticleListToolbarItem(context)
            item.initUI("bookmark_remove", CommonToolbarItem.ItemType.FAVORITE, offColor, onColor, listener)
            itemsList.add(item)
            itemsContainer.addView(item)
        }
        if(Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconShare")) {
            val item = ArticleListToolbarItem(context)
            item.initUI("share", CommonToolbarItem.ItemType.SHARE, onColor, offColor, listener)
            itemsList.add(item)
            itemsContainer.addView(item)
        }
    }

    /**
     * Hiding uses GONE, so the other weighted items share its space. For example,
     * showCommentButton(false, 5) hides the button, resets its badge to 0 and disables it.
     */
    override fun showCommentButton(toShow: Boolean, numberComments: Int) {
        itemsList.forEach {
            if(it.type == CommonToolbarItem.ItemType.COMMENT) {
                it.visibility = if(toShow) View.VISIBLE else View.GONE
                it.setBadgeNumber(if(toShow)numberComments else 0)
                it.isEnabled = toShow
            }
        }
    }
}

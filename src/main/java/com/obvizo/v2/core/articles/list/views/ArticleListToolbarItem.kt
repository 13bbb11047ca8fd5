/*
 * A single toolbar button that inflates its own layout at construction. initUI must then be called
 * to bind the inherited image button and badge, build a state-dependent icon from generated
 * coloured bitmaps, and forward clicks. The button reports its type through setType, which the
 * toolbar uses to find it.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.NumericBadge
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem

class ArticleListToolbarItem : CommonToolbarItem {

    private val ID = R.layout.article_list_immersive_toolbar_item

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this, true)
    }

    /**
     * mImageButton and mNumBadge are first assigned here, not in the constructor, so the item
     * cannot be used before this runs.
     */
    fun initUI(iconKey: String, type: ItemType, onColor: Int, offColor: Int, listener: AbstractToolbar.CommonToolbarListener) {
        mImageButton = findViewById(R.id.toolbar_item)
        mNumBadge = findViewById<NumericBadge>(R.id.badge).apply {
            initButtonUI(NumericBadge.NumToolbarType.BADGE, Color.WHITE)
        }

        val ssOn = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap(iconKey, onColor))
        val ssOff = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap(iconKey, offColor))

        // A StateListDrawable uses the first state that matches, so order matters: selected shows
        // the on bitmap even when disabled, disabled shows the off bitmap, and the empty set is
        // the fallback.
        val myDrawable = StateListDrawable()
        myDrawable.addState(intArrayOf(android.R.attr.state_selected), ssOn)
        myDrawable.addState(intArrayOf(-android.R.attr.state_enabled), ssOff)

        setType(type)
        when (type) {
            ItemType.FAVORITE -> {
                // For a favourite, the plain state shows the add icon in offColor.
                // ArticleListImmersiveToolbar passes the colours swapped for this item.
                val ssAdd = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap("bookmark_add", offColor))
                myDrawable.addState(IntArray(0), ssAdd)
            }
            else -> {
                myDrawable.addState(IntArray(0), ssOn)
            }
        }

        mImageButton.setImageDrawable(myDrawable)

        // A weight of 1 lets every visible item take an equal share of the toolbar width.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f)

        mImageButton.setOnClickListener {
            listener.notifyToolbarButtonClicked(this)
        }
    }
}

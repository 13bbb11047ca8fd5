/*
 * A single toolbar button with a numeric badge. The constructor inflates the item layout and
 * assigns the inherited mImageButton and mNumBadge. initUI colours the badge, builds a
 * state-dependent icon from two generated bitmaps and sets the item type. setToolbarListener sends
 * clicks to a callback that receives this item.
 */
package com.obvizo.v2.core.sounds.list.views.toolbar

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.NumericBadge
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem

class SoundListGrenadineToolbarItem : CommonToolbarItem {
    private val ID = R.layout.sound_grenadine_toolbar_item

    constructor(context : Context, attrs : AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(ID, this, true)
        // mImageButton and mNumBadge are inherited fields; initUI and setToolbarListener both
        // assume they were assigned here.
        mImageButton = findViewById<ImageButton>(R.id.toolbar_item)
        mNumBadge = findViewById<NumericBadge>(R.id.badge)
    }

    constructor(context : Context, attrs : AttributeSet?) : this(context, attrs, 0)
    constructor(context : Context) : this(context, null)

    fun initUI(normalIconKey: String, selectedIconKey : String,itemType: CommonToolbarItem.ItemType, normalColor: Int, selectedColor: Int) {
        // The badge uses the normal colour, not the selected one.
        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.SIMPLE, normalColor)

        //generate state drawable
        val normalIcon : Drawable = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap(normalIconKey, normalColor))
        val selectedIcon : Drawable = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap(selectedIconKey, selectedColor))
        val stateListDrawable = StateListDrawable()
        // StateListDrawable uses the first entry that matches, in the order added. Pressed comes
        // first, so a selected item shows the normal icon while it is pressed. The empty state set
        // matches everything, so it must stay last.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), normalIcon)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), selectedIcon)
        stateListDrawable.addState(IntArray(0), normalIcon)

        setType(itemType)
        mImageButton.setImageDrawable(stateListDrawable)
    }

    fun setToolbarListener(listener: (CommonToolbarItem) -> Unit) {
        // setOnClickListener replaces any earlier listener, so only the latest callback fires.
        mImageButton.setOnClickListener { _ -> listener(this) }
    }
}

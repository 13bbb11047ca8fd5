/*
 * A toolbar button with a numeric badge. The constructor must run first to bind the image button
 * and badge fields that CommonToolbarItem declares. initUI builds two colour-tinted icon bitmaps
 * and combines them so the selected state shows the second icon. setToolbarListener forwards
 * clicks on the button, passing this item to the listener.
 */
package com.obvizo.v2.core.common.views.grenadine.toolbars

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.NumericBadge
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem

class CommonGrenadineListToolbarItem : CommonToolbarItem {
    private val ID = R.layout.common_grenadine_list_toolbar_item

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    /**
     * The fields assigned after inflation are declared in the parent class.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(ID, this, true)

        mImageButton = findViewById(R.id.toolbar_item)
        mNumBadge = findViewById(R.id.badge)
    }

    fun initUI(normalIconKey: String, selectedIconKey: String, itemType: CommonToolbarItem.ItemType, normalColor: Int, selectedColor: Int) {
        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.SIMPLE, normalColor)

        val off = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap(normalIconKey, normalColor))
        val on = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap(selectedIconKey, selectedColor))

        // StateListDrawable uses the first entry whose states match. Because pressed comes first,
        // a pressed item shows the normal icon even when selected, and the empty state set, which
        // matches everything, must stay last.
        val states = StateListDrawable()
        states.addState(intArrayOf(android.R.attr.state_pressed), off)
        states.addState(intArrayOf(android.R.attr.state_selected), on)
        states.addState(intArrayOf(),  off)

        itemType.let {
            setType(itemType)
            mImageButton.setImageDrawable(states)
        }
    }

    /**
     * Replaces any earlier click listener on the button; the listener receives this item, not the
     * inner button.
     */
    fun setToolbarListener(listener: (CommonToolbarItem) -> Unit) {
        mImageButton.setOnClickListener {
            listener.invoke(this)
        }
    }
}

/*
 * A base settings row that inflates a shared layout into itself and fills in its padding,
 * background, title and icon from initCellUI. Subclasses rely on the constructor having inflated
 * the layout, since they look up its child views by id afterwards.
 */
package com.obvizo.v2.classicV3.core.settings.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.GBIconImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

open class SettingsListV3Cell : GBLinearLayout {

    val LAYOUT_ID: Int = R.layout.settings_listv3_cell

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle) {
        val inflater = LayoutInflater.from(context)
        // Inflating with this view as the attached root places the layout's views under this cell,
        // so findViewById on the cell finds the title and the icon.
        inflater.inflate(LAYOUT_ID, this, true)
        this.gravity = Gravity.CENTER_VERTICAL
    }

    open fun initCellUI(icon: GBIconImage, title: String, titleFont: GBSettingsFont, backgroundColor: Int, isRtl: Boolean) {
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.settings_list_cell_side_padding)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.settings_list_cell_top_bottom_padding)
        this.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        initBackground(backgroundColor)

        val titleView = findViewById<GBTextView>(R.id.settings_cell_title)
        titleView.text = title
        titleView.setGBSettingsFont(titleFont)

        // The icon is tinted with the title font's color, so the two match.
        setIcon(icon, titleFont.color)
        setIsRtl(isRtl)
    }

    fun initBackground(backgroundColor: Int) {
        val stateListDrawable = StateListDrawable()
        // StateListDrawable uses the first entry that matches. An unpressed cell gets the plain
        // color, and the empty state set, which matches anything, catches the pressed case with
        // the darkened color. Swapping the two entries would show the darkened color all the time.
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_pressed), ColorDrawable(backgroundColor))
        stateListDrawable.addState(intArrayOf(), ColorDrawable(UiUtils.getDarkenColor(backgroundColor)))
        background = stateListDrawable
    }

    fun setIcon(icon: GBIconImage, color: Int) {
        val bitmap: Bitmap? = UiUtils.generateSettingsImageBitmap(icon.image, color)
        findViewById<GBImageView>(R.id.settings_cell_icon).setImageBitmap(bitmap)
    }
}

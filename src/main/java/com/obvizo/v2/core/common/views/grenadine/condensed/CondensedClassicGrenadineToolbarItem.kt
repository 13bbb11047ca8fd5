/*
 * Builds one toolbar button from an icon, an optional title and a numeric badge, whose icon and
 * title follow the view's selected state. initUI stores normal and selected titles and colours and
 * builds a state drawable, and setSelected later switches between them. Visibility is gated by
 * shouldBeEnabled: while it is false, setVisibility turns every request into GONE, so callers must
 * set it true before the item can appear.
 */
package com.obvizo.v2.core.common.views.grenadine.condensed

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.NumericBadge
import com.obvizo.v2.data.SettingsConstants

class CondensedClassicGrenadineToolbarItem : GBLinearLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        LayoutInflater.from(context).inflate(R.layout.condensed_classic_grenadine_toolbar_item, this, true)

        // Sizes the item to its content and centres its children vertically.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER_VERTICAL

        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES

        mItemIcon = findViewById(R.id.toolbar_item_icon)
        mItemTitle = findViewById(R.id.toolbar_item_title)
        mNumericBadge = findViewById(R.id.toolbar_badge)

        mItemType = SettingsConstants.ToolbarButtonType.UNKNOWN

        // Starts hidden: the setter applies GONE, and setVisibility keeps it GONE until
        // shouldBeEnabled is set true.
        shouldBeEnabled = false
    }

    lateinit var mItemIcon: GBImageView
    lateinit var mItemTitle: GBTextView
    lateinit var mNumericBadge: NumericBadge
    lateinit var mItemType: SettingsConstants.ToolbarButtonType

    var enableTextColorState = false

    private var mNormalColor: Int = 0
    private var mTitle: String = ""

    private var mSelectedColor: Int = 0
    private var mSelectedTitle: String = ""

    /**
     * True makes the item VISIBLE and false makes it GONE. The setter goes through the overridden
     * setVisibility, which reads the field just assigned, so the field must be written first.
     */
    var shouldBeEnabled: Boolean = false
        set(value) {
            field = value
            visibility = if (field) View.VISIBLE else View.GONE
        }

    /**
     * selectedTitle defaults to title, so items without a distinct selected title keep their text
     * on selection. The titles and colours stored here are what setSelected uses on every later
     * change.
     */
    fun initUI(normalIconKey: String, selectedIconKey: String, normalColor: Int, selectedColor: Int, isRTL: Boolean, title: String, selectedTitle: String = title) {
        mNumericBadge.initButtonUI(NumericBadge.NumToolbarType.SIMPLE, normalColor)
        setIsRtl(isRTL)

        mTitle = title
        mSelectedTitle = selectedTitle
        mNormalColor = normalColor
        mSelectedColor = selectedColor

        val normalIconBitmap = UiUtils.generateSettingsColoredIconBitmap(normalIconKey, normalColor)
        val selectedIconBitmap = UiUtils.generateSettingsColoredIconBitmap(selectedIconKey, selectedColor)
        val normalIconDrawable = BitmapDrawable(resources, normalIconBitmap)

        val mIconDrawable: StateListDrawable = StateListDrawable()
        // StateListDrawable uses the first matching state, so a pressed item shows the normal icon
        // even when selected, and the empty state set, which matches anything, must stay last.
        mIconDrawable.addState(intArrayOf(android.R.attr.state_pressed), normalIconDrawable)
        mIconDrawable.addState(intArrayOf(android.R.attr.state_selected), BitmapDrawable(resources, selectedIconBitmap))
        mIconDrawable.addState(intArrayOf(), normalIconDrawable)

        mItemIcon.setImageDrawable(mIconDrawable)

        mItemTitle.run {
            setIsRtl(isRTL)
            setTextColor(normalColor)
            setTextSize(14f)
            text = title
        }
    }

    fun setBadgeNumber(number: Int) {
        mNumericBadge.setNumber(number)
    }

    /**
     * Forwards selection to the icon so its state drawable switches. The title colour changes only
     * when enableTextColorState is true; for example, selected with it false shows mSelectedTitle
     * in mNormalColor.
     */
    override fun setSelected(selected: Boolean) {
        mItemIcon.isSelected = selected
        mItemTitle.apply {
            text = if (selected) mSelectedTitle else mTitle
            setTextColor(if (selected && enableTextColorState) mSelectedColor else mNormalColor)
        }
        super.setSelected(selected)
    }

    /**
     * Ignores the requested value while shouldBeEnabled is false, so a container's VISIBLE call
     * cannot show a disabled item.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(
                if (!shouldBeEnabled)
                    View.GONE
                else visibility)
    }
}

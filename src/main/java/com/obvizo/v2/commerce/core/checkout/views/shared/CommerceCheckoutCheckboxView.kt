/*
 * Shows a checkout row containing a label and a checkbox, inflated from its layout when the view
 * is constructed. initUI must run afterwards to apply the section id, right-to-left direction,
 * font and text. It also tints the checkbox box according to its checked state, using the two
 * colors from UIParams.
 */
package com.obvizo.v2.commerce.core.checkout.views.shared

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import androidx.core.graphics.drawable.DrawableCompat
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutBaseView
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

class CommerceCheckoutCheckboxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CommerceCheckoutBaseView(context, attrs, defStyleAttr) {

    var checkboxContainer: GBRelativeLayout
    var checkbox: CheckBox
    var titleTexView: GBTextView

    init {
        // With attachToRoot set to true, the inflated views become children of this view, which
        // lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.commerce_checkout_checkbox_layout, this, true)

        checkboxContainer = findViewById(R.id.checkbox_layout_container)
        checkbox = findViewById(R.id.view_checkbox)
        titleTexView = findViewById(R.id.view_tv_text)
    }

    fun initUI(uiParams: UIParams) {
        super.initUI(uiParams.sectionId)

        checkboxContainer.setIsRtl(uiParams.isRtl)
        // Sets padding to zero on every side.
        setPadding(0, 0, 0, 0)

        // Text UI
        val textFont = uiParams.textFont
        titleTexView.setGBSettingsFont(textFont)
        // The label color is taken from the font, not from UIParams.textColor.
        titleTexView.setTextColor(textFont.color)
        titleTexView.text = uiParams.text

        // Checkbox UI
        val checkboxOn = uiParams.checkboxOn
        val checkboxOff = uiParams.checkboxOff
        // A negative attribute id matches when that state is absent. The first spec therefore
        // matches unchecked boxes and the second matches checked ones.
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), // unchecked
            intArrayOf(android.R.attr.state_checked) // checked
        )
        // Index-aligned with states: checkboxOff applies to unchecked boxes and checkboxOn to
        // checked ones.
        val color = intArrayOf(checkboxOff, checkboxOn)
        val unwrappedDrawable = checkbox.buttonDrawable
        val wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable!!)
        DrawableCompat.setTintList(wrappedDrawable, ColorStateList(states, color))
    }

    /**
     * Carries everything initUI applies. sectionId is passed on to the base view's initUI.
     */
    data class UIParams(
        val sectionId: String?,
        val textFont: GBSettingsFont,
        val textColor: Int,
        val checkboxOn: Int,
        val checkboxOff: Int,
        val text: String,
        val isRtl: Boolean
    )
}

/*
 * Stacks a toggle line over a row holding the code field and the Apply button. The toggle's switch
 * shows or hides that row, and Apply passes the trimmed text of the field to the callback set with
 * setOnApplyClickListener. The layout and behaviour are fixed at construction. initUI only applies
 * colors, fonts, texts and direction from its UIParams.
 */
package com.obvizo.v2.commerce.core.checkout.views.shared

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

/**
 * The promo code entry of the checkout: a toggle that opens a code field with its Apply button,
 * which hands the typed code to the listener.
 */
class CommerceCheckoutPromoteCodeContainer @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Style values read by initUI. The color fields are packed ARGB ints.
     */
    class UIParams(
        val sectionId: String?,
        @ColorInt val backgroundColor: Int,
        @ColorInt val toggleColor: Int,
        @ColorInt val toggledColor: Int,
        val titleFont: GBSettingsFont,
        @ColorInt val titleColor: Int,
        @ColorInt val subtitleColor: Int,
        @ColorInt val lineColor: Int,
        val applyButton: GBSettingsButton,
        val isRtl: Boolean
    )

    val toggleLine = CommerceCheckoutToggleLineView(context)
    val codeContainer = LinearLayout(context)
    val codeEditText = EditText(context)
    val applyButton = GBButtonIcon(context)
    /**
     * Null until setOnApplyClickListener is called, so earlier clicks on Apply do nothing.
     */
    private var mOnApplyClick: ((String) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(toggleLine, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        codeEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        codeEditText.isSingleLine = true
        // Zero width with weight 1 gives the field all the row width the button leaves.
        codeContainer.addView(codeEditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        codeContainer.addView(applyButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Stays hidden until the toggle's switch is turned on.
        codeContainer.visibility = View.GONE
        addView(codeContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        toggleLine.setSwitchListener { _, isChecked -> codeContainer.visibility = if (isChecked) View.VISIBLE else View.GONE }
        // The code is trimmed, so "  SUMMER " is passed as "SUMMER". An empty field passes an
        // empty string.
        applyButton.setOnClickListener { mOnApplyClick?.invoke(codeEditText.text.toString().trim()) }
    }

    fun initUI(uiParams: UIParams) {
        setBackgroundColor(uiParams.backgroundColor)
        // Mirrors the toggle and the code row for right-to-left sections.
        layoutDirection = if (uiParams.isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        toggleLine.initUI(Languages.getCommerceCheckoutPromoCode(), uiParams.titleFont, uiParams.toggleColor,
            uiParams.toggledColor, uiParams.isRtl)
        toggleLine.labelTextView.setTextColor(uiParams.titleColor)
        codeEditText.setTextColor(uiParams.subtitleColor)
        // The hint takes the line color, not the subtitle color used for typed text.
        codeEditText.setHintTextColor(uiParams.lineColor)
        codeEditText.hint = Languages.getCommerceCheckoutPromoCode()
        applyButton.styleButtonWithLevel(2, uiParams.applyButton)
        applyButton.setText(Languages.getCommerceCheckoutApply())
    }

    fun setOnApplyClickListener(listener: (String) -> Unit) {
        mOnApplyClick = listener
    }
}

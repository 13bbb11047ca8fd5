/*
 * Styles an icon button as a sign-in-with-Apple button in a dark or light variant. initUI picks
 * the colors for the chosen style, builds a background that reacts to presses, tints the logo and
 * text, then sets the localized label in bold. The fill and content colors are swapped between the
 * two styles, so the content always contrasts with its fill.
 */
package com.obvizo.v2.core.common.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.SettingsConstants

class GBAppleLoginButton : GBButtonIcon {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    fun initUI(
        styleType: SettingsConstants.AppleButtonStyle?, withBorder: Boolean
    ) {
        val darkBackgroundColor: Int = resources.getColor(R.color.apple_signin_dark_color)
        val lightBackgroundColor: Int = resources.getColor(R.color.apple_signin_light_color)
        
        // DARK fills with the dark color and uses the light one for the border and content; LIGHT
        // does the reverse. A null style sets no background and leaves the logo and text colors
        // unchanged, but the height cap, label and bold face still apply.
        val bgStates = when (styleType) {
            SettingsConstants.AppleButtonStyle.DARK -> {
                generateBackgroundDrawable(styleType, darkBackgroundColor, lightBackgroundColor, withBorder)
                    .apply {
                        // Inside apply, this call resolves to the button's own method, not to the
                        // drawable.
                        styleButtonContent(R.drawable.ic_apple_logo, lightBackgroundColor)
                    }
            }
            SettingsConstants.AppleButtonStyle.LIGHT -> {
                generateBackgroundDrawable(styleType, lightBackgroundColor, darkBackgroundColor, withBorder)
                    .apply {
                        styleButtonContent(R.drawable.ic_apple_logo, darkBackgroundColor)
                    }
            }
            else -> null
        }

        iconView.apply {
            maxHeight = resources.getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login)
        }

        bgStates?.let { background = it }
        setText(Languages.getSigninWithApple())
        textView.setTypeface(textView.typeface, Typeface.BOLD)
    }

    private fun generateBackgroundDrawable(
        styleType: SettingsConstants.AppleButtonStyle?,
        bgColor: Int,
        borderColor: Int,
        withBorder: Boolean
    ): StateListDrawable {
        val bgStates = StateListDrawable()

        val normalShape = UiUtils.generateShape(context, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL).apply {
            setColor(bgColor)
            if (withBorder) {
                setStroke(UiUtils.convertDpToPixel(1f, context), borderColor)
            }
        }
        val selectedShape = UiUtils.generateShape(context, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL).apply {
            // The pressed fill moves away from the base color: lighter for the dark style and
            // darker for the light style.
            setColor(
                if (styleType == SettingsConstants.AppleButtonStyle.DARK) UiUtils.getLightenColor(bgColor)
                else UiUtils.getDarkenColor(bgColor)
            )
            if (withBorder) {
                setStroke(UiUtils.convertDpToPixel(1f, context), borderColor)
            }
        }

        bgStates.apply {
            // StateListDrawable uses the first state set that matches. So an activated button
            // shows the normal shape even while pressed, and the empty set must come last as the
            // fallback.
            setExitFadeDuration(100)
            addState(intArrayOf(android.R.attr.state_activated), normalShape)
            addState(intArrayOf(android.R.attr.state_pressed), selectedShape)
            addState(intArrayOf(), normalShape)
        }

        return bgStates
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun styleButtonContent(iconVectoreResourceId: Int, iconTextColor: Int) {
        textView.setTextColor(iconTextColor)
        // A value of -1 skips replacing the icon, yet the tint below still applies to whatever
        // icon is already shown.
        if (iconVectoreResourceId != -1) {
            val dr: Drawable? = DataManager.getVectorDrawableFromResource(
                iconVectoreResourceId
            )
            iconView.setImageDrawable(dr)
        }
        iconView.setColorFilter(iconTextColor, PorterDuff.Mode.SRC_IN)
    }
}

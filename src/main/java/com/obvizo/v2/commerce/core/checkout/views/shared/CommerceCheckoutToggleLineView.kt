/*
 * Builds a checkout row with a text label and a Switch. The constructors inflate the row layout
 * and find the container, label and switch. setSwitchListener and setSwitchChecked pass straight
 * through to the switch. initUI sets direction, font and label text, then tints the thumb and
 * track with color lists that follow the checked state. If setSwitchChecked changes the state
 * after a listener is attached, the listener is called, so set the initial state first when it
 * should not be reported.
 */
package com.obvizo.v2.commerce.core.checkout.views.shared

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.Switch
import androidx.core.graphics.drawable.DrawableCompat
import com.obvizo.v2.commerce.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

class CommerceCheckoutToggleLineView : RelativeLayout {
    lateinit var mainContainer : GBLinearLayout
    lateinit var labelTextView: GBTextView
    lateinit var toggleSwitch : Switch

    /**
     * Each constructor inflates and binds the same three views, so all three must stay in step.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_toggle_line, this, true)
        toggleSwitch = findViewById(R.id.view_toggle_switch)
        mainContainer = findViewById(R.id.view_toggle_main_container)
        labelTextView = findViewById(R.id.view_tv_label)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context,attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_toggle_line, this, true)
        toggleSwitch = findViewById(R.id.view_toggle_switch)
        mainContainer = findViewById(R.id.view_toggle_main_container)
        labelTextView = findViewById(R.id.view_tv_label)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle : Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_toggle_line, this, true)
        toggleSwitch = findViewById(R.id.view_toggle_switch)
        mainContainer = findViewById(R.id.view_toggle_main_container)
        labelTextView = findViewById(R.id.view_tv_label)

    }

    fun setSwitchListener(listener :  CompoundButton.OnCheckedChangeListener) {
        toggleSwitch.setOnCheckedChangeListener(listener)
    }

    /**
     * The switch only calls its listener when this value differs from its current state.
     */
    fun setSwitchChecked(isChecked : Boolean) {
        toggleSwitch.isChecked = isChecked
    }

    fun initUI(labelText : String, textFont: GBSettingsFont, toggleColor : Int, selectedToggleColor :Int, isRtl : Boolean) {
        mainContainer.setIsRtl(isRtl)
        labelTextView.setGBSettingsFont(textFont)
        labelTextView.text = labelText

        // A negative attribute id in a state spec means that state must be absent, so this entry
        // matches any unchecked switch.
        val uncheckedState = -android.R.attr.state_checked
        val checkedState = android.R.attr.state_checked

        // states and colors are paired by index: index 0, unchecked, gets toggleColor, and index
        // 1, checked, gets selectedToggleColor. Reordering one array without the other swaps the
        // colors.
        val states = arrayOf(
            intArrayOf(uncheckedState),
            intArrayOf(checkedState)
        )

        val colors = intArrayOf(
            toggleColor,
            selectedToggleColor
        )

        // Track colors at half opacity
        val colorsBackground = intArrayOf(
            UiUtils.addOpacity(toggleColor, 0.5f),
            UiUtils.addOpacity(selectedToggleColor, 0.5f)
        )

        // The thumb takes the full-strength colors, so it changes from toggleColor to
        // selectedToggleColor when the switch is turned on.
        DrawableCompat.setTintList(
            DrawableCompat.wrap(toggleSwitch.thumbDrawable),
            ColorStateList(states, colors)
        )
        // The track uses the same state list with the half-opacity colors, so thumb and track
        // change together.
        DrawableCompat.setTintList(
            DrawableCompat.wrap(toggleSwitch.trackDrawable),
            ColorStateList(states, colorsBackground)
        )
    }
}

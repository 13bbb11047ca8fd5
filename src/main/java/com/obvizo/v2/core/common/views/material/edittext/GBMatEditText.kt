/*
 * Extends the kit's material edit-text view with app behavior. A font setting sets the text
 * colors, while a dimension resource sets the text size. The view also handles short taps, nested
 * scrolling, margins and layout direction. On an error it shakes the field and runs validation.
 * The shouldTriggerAutomaticImmersiveFeedback flag is cleared by updateValidationForAll and read
 * by setErrorEnabled, so the warning feedback plays only when an error first appears outside a
 * bulk validation pass.
 */
package com.obvizo.v2.core.common.views.material.edittext

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

import com.obvizo.gbuikit.material.edittext.GBUIMatEditText
import com.obvizo.gbuikit.material.edittext.GBUIMatEditTextStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.v2.R
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

open class GBMatEditText : GBUIMatEditText {

    /**
     * Private
     */
    private var shouldTriggerAutomaticImmersiveFeedback: Boolean = true

    /**
     * Public
     */
    var settingsFont: GBSettingsFont = GBSettingsFont()
        set(value) {
            field = value

            // A selected color of 0 means no selected color, so the text gets one flat color
            // instead of a state list.
            if (value.getSelectedColor() != 0) {
                // The first row that matches the view's current states wins. A disabled view gets
                // the normal color, a checked or selected view gets the selected color, and any
                // other enabled view gets the normal color.
                val states = arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_checked)
                )
                // Each color pairs with the state row at the same index, so both arrays must stay
                // the same length and order.
                val colors = intArrayOf(
                    value.getColor(),
                    value.getSelectedColor(),
                    value.getSelectedColor(),
                    value.getColor(),
                    value.getColor()
                )
                val list = ColorStateList(states, colors)
                editText.setTextColor(list)
            } else {
                editText.setTextColor(value.getColor())
            }

            // The size comes from a dimension resource, not from the font setting. Pixel units are
            // used because getDimensionPixelSize already returns a density-scaled value, and the
            // hint is kept the same size as the text.
            editText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.material_edittext_text_size).toFloat()
            )
            getHintView().setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.material_edittext_text_size).toFloat()
            )
        }

    /**
     *  Constructor
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Public
     */
    /**
     * Set the colors for the field
     *
     * @param normal
     * The color for the normal state
     * @param focus
     * The color for the selected state
     */
    open fun setColors(normal: GBUIColor, focus: GBUIColor) {
        // These only store into inherited properties, and how they are drawn depends on the parent
        // view.
        this.normalColor = normal
        this.selectedColor = focus
        return
    }

    /**
     * An up event within 200 ms of its down counts as a tap and runs performClick, whose result
     * decides interception. For example, down at 1000 and up at 1150 gives 150, which is a tap; up
     * at 1250 is not, so the children get the event.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val action = ev?.action == MotionEvent.ACTION_UP

        return if (action && ev?.eventTime?.minus(ev.downTime)!! < 200) {
            performClick()
        } else {
            false
        }
    }

    /**
     * While the inner field has focus, the parent is asked not to intercept, so drags scroll the
     * text instead of the outer container.
     */
    fun enableNestedScroll() {
        this.editText.setOnTouchListener { v, event ->
            if (editText.hasFocus()) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_SCROLL -> {
                        // A scroll action hands control back to the parent and is consumed here.
                        v.parent.requestDisallowInterceptTouchEvent(false)
                        return@setOnTouchListener true
                    }
                }
            }

            // Returning false lets the inner edit text still handle the touch itself.
            false
        }
    }

    fun animateFieldError() {
        // The shake runs first, then validation, which shows the error with the automatic feedback
        // suppressed.
        processErrorTranslateAnimation()
        updateValidationForAll()
    }

    override fun updateValidationForAll() {
        // Clearing the flag around the parent's pass stops every field that turns invalid in this
        // pass from playing feedback; the flag is restored afterwards.
        shouldTriggerAutomaticImmersiveFeedback = false
        super.updateValidationForAll()
        shouldTriggerAutomaticImmersiveFeedback = true
    }

    /**
     * Feedback plays only when automatic feedback is allowed, the error is being turned on, and it
     * was off before, so changing the message on an existing error stays silent.
     */
    override fun setErrorEnabled(enabled: Boolean) {
        /**
         * - Check if errorEnabled was false before (getErrorEnabled())
         */
        if (shouldTriggerAutomaticImmersiveFeedback && enabled && !getErrorEnabled()) {
            // Do not play feedback on upgrade of error (Error message < > Empty message) So, making sure
            // that feedback is only played on first error
            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, this)
        }

        // The parent is called after the check, so getErrorEnabled above still reports the
        // previous state.
        super.setErrorEnabled(enabled)
    }

    fun setLeftMargin(left: Int) {
        // This assumes the background's layout params are MarginLayoutParams; any other type
        // throws a cast exception.
        val layoutParams = backgroundView.layoutParams
        (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = left
    }

    fun setRightMargin(right: Int) {
        val layoutParams = backgroundView.layoutParams
        (layoutParams as ViewGroup.MarginLayoutParams).rightMargin = right
    }

    /**
     * Right-to-left changes only the alignment and leaves layoutDirection as it is, while
     * left-to-right also forces a left-to-right layout direction.
     */
    fun setRTL(isRTL: Boolean) {
        if (isRTL) {
            fieldAlignment = GBUIMatEditTextStyle.FieldAlignment.RIGHT
        } else {
            fieldAlignment = GBUIMatEditTextStyle.FieldAlignment.LEFT
            layoutDirection = LAYOUT_DIRECTION_LTR
        }
    }

    /**
     * Private
     */
    private fun processErrorTranslateAnimation() {
        // Each of the five 100 ms steps starts at 100 ms offsets, so the shake lasts 500 ms. The
        // steps move by m, -2m, +2m, -2m and m, where m is 40 dp; at density 2, m is 80 px.
        val mspeed = UiUtils.convertDpToPixel(40f, context)
        val set = AnimationSet(true)

        var animation: Animation = TranslateAnimation(0f, mspeed.toFloat(), 0f, 0f)
        animation.duration = 100
        set.addAnimation(animation)

        animation = TranslateAnimation(0f, -2 * mspeed.toFloat(), 0f, 0f)
        animation.duration = 100
        animation.startOffset = 100
        set.addAnimation(animation)

        animation = TranslateAnimation(0f, +2 * mspeed.toFloat(), 0f, 0f)
        animation.duration = 100
        animation.startOffset = 200
        set.addAnimation(animation)

        animation = TranslateAnimation(0f, -2 * mspeed.toFloat(), 0f, 0f)
        animation.duration = 100
        animation.startOffset = 300
        set.addAnimation(animation)

        animation = TranslateAnimation(0f, mspeed.toFloat(), 0f, 0f)
        animation.duration = 100
        animation.startOffset = 400
        set.addAnimation(animation)
        startAnimation(set)
    }
}

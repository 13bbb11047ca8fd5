/*
 * Lays out a title-out text field, whose title is copied to the outer title view in initStyle
 * after the base setup. onFieldDimensionUpdate sizes the edit text in one of two ways. A one-line
 * field with a positive size height gets that height in pixels and padding that centres the text.
 * Any other field wraps its content and takes the size's inner padding. The hint view gets the
 * same vertical padding so it lines up with the text, and applyErrorAnimation bounces the outer
 * title and the helper together.
 */
package com.obvizo.gbuikit.components.textfield.styles

import android.animation.AnimatorSet
import android.view.ViewGroup

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * The title stands above the field and the hint inside it.
 */
open class GBUITextFieldTitleOutStyle(view: GBUITextField, fieldStyle: GBUIFieldStyle) : GBUITextFieldStyle(view, fieldStyle) {

    override val innerVPaddings: HashMap<FieldSize, Int>
        get() = hashMapOf(FieldSize.SMALL to 12, FieldSize.MEDIUM to 16, FieldSize.LARGE to 20)

    override fun initStyle() {
        super.initStyle()
        view.titleOutText = view.title
    }

    /** A one-line field takes the height of its size, with its text centred in it */
    override fun onFieldDimensionUpdate(newFieldDimension: GBUITextFieldDimension?) {
        val editText = view.simpleEditText
        val fieldHeight = fieldStyle.fieldDimension.fieldSize.height
        // A height of 0 or less falls back to wrapped content with the size's padding.
        val padding = if (view.hasOneLineDisplay() && fieldHeight > 0) {
            val heightPx = GBUiUtils.convertDpToPixel(fieldHeight, view.context)
            editText.layoutParams.height = heightPx
            (heightPx - GBUiUtils.getTextDimensions(view.context, view.text, GBUiUtils.getAppliedFont(editText)).h) / 2
        } else {
            editText.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.innerVPadding, view.context)
        }
        editText.setPadding(editText.paddingLeft, padding, editText.paddingRight, padding)
        // The hint gets the same padding so it sits where the text will be.
        view.hintView.setPadding(view.hintView.paddingLeft, padding, view.hintView.paddingRight, padding)
        // The height was written into the existing layout params object, so a new layout pass is
        // requested for it to take effect.
        editText.requestLayout()
    }

    override fun applyErrorAnimation() {
        // Negated for right-aligned fields, so the bounce goes the other way.
        val offset = view.resources.getDimension(R.dimen.gb_tf_animation_error_offset) *
            if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.RIGHT) -1 else 1
        AnimatorSet().apply {
            play(GBUIViewAnimator.init(view.titleOutView).bounce(offset, 0f).duration(300).build().animatorSet)
                .with(GBUIViewAnimator.init(view.helperView).bounce(offset, 0f).duration(300).build().animatorSet)
            start()
        }
    }
}

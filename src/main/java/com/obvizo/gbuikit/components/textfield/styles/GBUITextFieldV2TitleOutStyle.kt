/*
 * Styles a GBUITextFieldV2 whose title is shown in a separate titleOutView outside the input, by
 * overriding hooks of GBUITextFieldStyleV2. The title is hidden whenever its text is empty, and it
 * follows the field's left or right alignment. It is inset by hPadding for round shapes and takes
 * the error color while in error. Error feedback bounces the title together with the helper view.
 * Dimension updates size the edit text and give it and the hint matching vertical padding.
 */
package com.obvizo.gbuikit.components.textfield.styles

import android.animation.AnimatorSet
import android.view.Gravity
import android.view.ViewGroup

import androidx.core.view.isVisible

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.dpToPx

import java.util.HashMap

open class GBUITextFieldV2TitleOutStyle(view: GBUITextFieldV2, fieldStyle: GBUIFieldStyle) :
    GBUITextFieldStyleV2(view, fieldStyle) {
    override fun initStyle() {
        view.titleOutView.apply {
            isVisible = view.title.isNotEmpty()
            text = view.title
        }
    }

    override fun updateFieldAlignment(newFieldAlignment: GBUIFieldStyle.FieldAlignment) {
        super.updateFieldAlignment(newFieldAlignment)
        // Only LEFT and RIGHT change the title gravity, so any other alignment keeps the gravity
        // already set.
        when (newFieldAlignment) {
            GBUIFieldStyle.FieldAlignment.LEFT -> view.titleOutView.gravity = Gravity.START
            GBUIFieldStyle.FieldAlignment.RIGHT ->view.titleOutView.gravity = Gravity.END
            else -> {}
        }
    }

    override fun applyErrorAnimation() {
        // Right-aligned fields bounce in the opposite direction
        val offsetDirection =
            if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.RIGHT) -1 else 1

        val titleOutAnim =
            GBUIViewAnimator.init(view.titleOutView)
                .bounce(
                    view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset) * offsetDirection,
                    0f
                )
                .duration(300)
                .build()

        val helperAnim =
            GBUIViewAnimator.init(view.helperView)
                .bounce(
                    view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset) * offsetDirection,
                    0f
                )
                .duration(300)
                .build()

        // Using with() makes both 300 ms bounces run in one set, so the title and helper move in
        // step.
        AnimatorSet().apply {
            play(titleOutAnim.animatorSet).with(helperAnim.animatorSet)
            start()
        }
    }

    override fun updateViewMargins() {
        // Only ROUND shapes inset the title on both sides and the helper at its start; other
        // shapes get zero margins. A null layoutParams skips that view.
        val leftMargin =
            if (fieldStyle.fieldShape.shapeType == GBUIShape.ShapeType.ROUND) hPadding else 0

        (view.titleOutView.layoutParams as ViewGroup.MarginLayoutParams?)?.apply {
            marginStart = leftMargin
            marginEnd = leftMargin
        }

        (view.helperView.layoutParams as ViewGroup.MarginLayoutParams?)?.apply {
            marginStart = leftMargin
        }
    }

    override fun updateViewTitleFont(newFont: GBUIFont) {
        view.titleOutView.setFont(newFont)

        // While in error, the title is recolored with errorColor when one is set. With no error
        // color, the text color is left unchanged.
        if (view.isError) {
            fieldStyle.errorColor?.let {
                view.titleOutView.setTextColor(it.toInt())
            }
        }
    }

    override fun onFieldDimensionUpdate(
        newFieldDimension: GBUITextFieldDimension?,
        updatedLinesNumber: Int?
    ) {
        view.viewEditText.apply {
            // The size height is in dp; zero or less means the field wraps its content.
            val finalHeight = if (fieldStyle.fieldDimension.fieldSize.height > 0) fieldStyle.fieldDimension.fieldSize.height.dpToPx else ViewGroup.LayoutParams.WRAP_CONTENT

            val vPadding =
                if (displayedLineCount == 1) {
                    layoutParams.height = finalHeight

                    if (finalHeight > 0) (finalHeight - GBUiUtils.getTextDimensions(view.context, view.getText(), GBUiUtils.getAppliedFont(view.viewEditText)).h) / 2
                    else this@GBUITextFieldV2TitleOutStyle.vPadding
                }
                else {
                    // With several lines the size only sets a floor, and wrapping lets the box
                    // grow with each added line.
                    minimumHeight = finalHeight

                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

                    this@GBUITextFieldV2TitleOutStyle.vPadding
                }

            setLayoutParams(layoutParams)

            setPadding(0, vPadding, 0, vPadding)

            // The hint gets the same padding so it lines up with typed text.
            view.viewHint.setPadding(0, vPadding, 0, vPadding)
        }
    }

    /**
     * Inner vertical padding grows by 4 per size step, from 12 for SMALL to 20 for LARGE.
     */
    override fun getInnerVPaddings(): HashMap<GBUITextFieldDimension.FieldSize, Int> =
        hashMapOf(
            GBUITextFieldDimension.FieldSize.SMALL to 12,
            GBUITextFieldDimension.FieldSize.MEDIUM to 16,
            GBUITextFieldDimension.FieldSize.LARGE to 20
        )

    override fun updateTitleText(title: String) {
        super.updateTitleText(title)
        // Visibility is re-checked here because initStyle sets it only once.
        view.titleOutView.isVisible = title.isNotEmpty()
    }
}

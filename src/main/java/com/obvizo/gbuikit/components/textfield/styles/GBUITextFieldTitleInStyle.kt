/*
 * Lays out a title-in text field: the inner title and the animated hint swap visibility with focus
 * and content, the outer title stays hidden, and the edit text gets equal top and bottom padding
 * from the field size. initStyle first runs the base setup, then hides the outer title and delays
 * focus changes by FOCUS_DELAY. requestHintUpdate reads the current text and focus on each call,
 * and applyErrorAnimation shakes whichever title is showing at that moment, together with the
 * helper text.
 */
package com.obvizo.gbuikit.components.textfield.styles

import android.animation.AnimatorSet
import android.view.View

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * The title stands inside the field: in place of the text while the field is empty and
 * unfocused, above the text otherwise.
 */
open class GBUITextFieldTitleInStyle(view: GBUITextField, fieldStyle: GBUIFieldStyle) : GBUITextFieldStyle(view, fieldStyle) {

    /**
     * A new map is built on each read, so a caller that changes it does not affect later reads.
     */
    override val innerVPaddings: HashMap<FieldSize, Int>
        get() = hashMapOf(FieldSize.SMALL to 8, FieldSize.MEDIUM to 12, FieldSize.LARGE to 16)

    override fun initStyle() {
        super.initStyle()
        view.titleOutView.visibility = View.GONE
        // The focus change waits for the title to move out of the way
        view.simpleEditText.setOnFocusDelay(FOCUS_DELAY)
    }

    override fun requestHintUpdate() {
        val isEmpty = view.text.isEmpty()
        // The title is up with text or focus. For example, empty and focused gives inner title
        // visible, animated hint gone and hint visible, while empty and unfocused gives only the
        // animated hint.
        val titleUp = !isEmpty || view.hasFocus()
        view.titleInView.visibility = if (titleUp) View.VISIBLE else View.GONE
        view.animatedHint.visibility = if (titleUp) View.GONE else View.VISIBLE
        // INVISIBLE, unlike GONE, keeps the hint's space in the layout, so the field does not
        // change height when the hint hides.
        view.hintView.visibility = if (isEmpty && view.hasFocus()) View.VISIBLE else View.INVISIBLE
    }

    override fun onFieldDimensionUpdate(newFieldDimension: GBUITextFieldDimension?) {
        // The newFieldDimension argument is not read; the padding comes from fieldStyle, and left
        // and right padding are kept as they are.
        val padding = GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.innerVPadding, view.context)
        view.editText.setPadding(view.editText.paddingLeft, padding, view.editText.paddingRight, padding)
    }

    override fun applyErrorAnimation() {
        // Negated for right-aligned fields, so the bounce goes the other way.
        val offset = view.resources.getDimension(R.dimen.gb_tf_animation_error_offset) *
            if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.RIGHT) -1 else 1
        // The inner title when it is up, otherwise the animated hint standing in its place.
        val title = if (view.titleInView.visibility == View.VISIBLE) view.titleInView else view.animatedHint
        AnimatorSet().apply {
            // Title and helper bounce together for 300 ms.
            play(GBUIViewAnimator.init(title).bounce(offset, 0f).duration(300).build().animatorSet)
                .with(GBUIViewAnimator.init(view.helperView).bounce(offset, 0f).duration(300).build().animatorSet)
            start()
        }
    }

    companion object {
        private const val FOCUS_DELAY = 150L
    }
}

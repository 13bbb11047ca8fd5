/*
 * Paints the field's title inside the field on the canvas, using a StaticLayout, instead of
 * showing the separate title view, and sizes the edit text to leave room for it.
 * calculateFieldDimension measures the text, the title and the tallest title, and caches the
 * result. onFieldDimensionUpdate uses that cache to set the edit text's minHeight and
 * titleInTranslationY, which executeOnDraw adds to a base vertical position. The title layout
 * needs the edit text's width, so building it waits until onLayout sees one;
 * hasPendingTitleInUpdate and currentEditTextWidth carry that state between calls.
 */
package com.obvizo.gbuikit.components.textfield.styles

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.transitions.GBUITextFieldTransitionV2
import com.obvizo.gbuikit.states.GBUIStateTransitionMap
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.getSpToPx
import com.obvizo.gbuikit.utils.setFont

/**
 * Styling for textField V2 title in state.
 */
open class GBUITextFieldV2TitleInStyle(
    view: GBUITextFieldV2,
    fieldStyle: GBUIFieldStyle
) : GBUITextFieldStyleV2(view, fieldStyle) {

    /**
     * Gap between the title and the text, used both in the field height sum and in the title's
     * vertical offsets.
     */
    private val titleInMarginBottom: Int =
        view.context.resources.getDimensionPixelSize(R.dimen.gb_tf_common_vertical_margin)

    /**
     * Stays null until calculateFieldDimension first runs; until then executeOnDraw positions the
     * title from the layout and canvas heights.
     */
    private var calcFieldDimension: TitleInFieldDimension? = null

    private var titleInStaticLayout: StaticLayout? = null
    private val titleInPaint: TextPaint = TextPaint()
    private var lastTextDisplayed = ""
    /**
     * The title is painted rather than being a View, so each change must invalidate the view for
     * the shake animation to redraw it frame by frame.
     */
    private var titleInTranslationX = 0f
        set(value) {
            field = value
            view.invalidate()
        }
    /**
     * Added to the base y in executeOnDraw; onFieldDimensionUpdate sets it to a negative value to
     * lift the title.
     */
    var titleInTranslationY = 0f

    private var currentEditTextWidth = 0
    /**
     * Set when a title layout build was skipped because the edit text had no width yet.
     */
    private var hasPendingTitleInUpdate = false

    override fun initStyle() {
        super.initStyle()
        // The title is painted by executeOnDraw, so the separate title view is hidden.
        view.titleOutView.visibility = View.GONE
    }

    override fun initLayout() {
        super.initLayout()
        view.viewEditText.setPadding(0, vPadding, 0, vPadding)
        view.viewHint.setPadding(0, vPadding, 0, vPadding)
    }

    override fun build() {
        // Reset before rebuilding so an offset computed for an earlier line count does not remain.
        titleInTranslationY = 0f
        super.build()
    }

    override fun applyErrorAnimation() {
        // For right alignment the shake starts on the opposite side.
        val xDirection = when (fieldStyle.fieldAlignment) {
            GBUIFieldStyle.FieldAlignment.RIGHT -> -1.0f
            else -> 1.0f
        }
        val offset = view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset) * xDirection
        // Bounces from the offset back to 0 over 300 ms; each frame moves the painted title
        // through the invalidating setter.
        val animator = ValueAnimator.ofFloat(offset, 0.0f).apply {
            duration = 300
            interpolator = BounceInterpolator()
            addUpdateListener {
                titleInTranslationX = it.animatedValue as Float
            }
        }
        val animatorHelper = GBUIViewAnimator
            .init(view.helperView)
            .bounce(offset, 0.0f)
            .duration(300)
            .build()
        // Both animators run together so the title and the helper view shake in sync.
        AnimatorSet().apply {
            play(animator).with(animatorHelper.animatorSet)
            start()
        }
    }

    override fun updateViewTitleFont(newFont: GBUIFont) {
        generateTitleInLayout(newFont)
    }

    override fun updateViewMargins() {
        // Nullable cast: without margin layout params, nothing is changed.
        val layoutParams = view.helperView.layoutParams as ViewGroup.MarginLayoutParams?
        layoutParams?.marginStart = hPadding
    }

    override fun onFieldDimensionUpdate(
        newFieldDimension: GBUITextFieldDimension?,
        updatedLinesNumber: Int?
    ) {

        var newDimension = calcFieldDimension
        // Uses the cached dimension unless there is none yet or the line count changed.
        if (newDimension == null || updatedLinesNumber != null) {
            newDimension = calculateFieldDimension(
                font = currentFont ?: GBUiUtils.getAppliedFont(view.viewEditText),
                titleFont = currentTitleFont ?: GBUIFont()
            )
        }

        newDimension?.let {
            if (updatedLinesNumber != null) {
                // Single line: fieldHeight 76 and titleInHeight 20 give 28, minus vPadding 12
                // gives 16, negated to -16, so the drawn y is 28 - 16 = 12. In both branches the
                // title lands at vPadding when executeOnDraw takes the matching branch.
                titleInTranslationY = -((if (updatedLinesNumber <= 1) {
                    (it.fieldHeight - it.titleInHeight) / 2f
                } else (vPadding + it.titleInHeight + titleInMarginBottom).toFloat()) - vPadding)
            }
            view.viewEditText.minHeight = it.fieldHeight
        }
    }

    data class TitleInFieldDimension(
        val fieldHeight: Int,
        private val editTextHeight: Int,
        val titleInHeight: Int,
        private val displacedTitleInHeight: Int
    )

    fun calculateFieldDimension(font: GBUIFont, titleFont: GBUIFont) : TitleInFieldDimension {
        /**
         * A zero width means not yet laid out, so the text is measured unbounded instead of
         * wrapping at zero. At least the current line count is used.
         */
        val editTextHeight = GBUiUtils.getTextSize(
            view.getText(),
            font,
            view.viewEditText.let { if (it.width == 0) Int.MAX_VALUE else it.width },
            TextUtils.TruncateAt.END,
            minLines.coerceAtLeast(view.viewEditText.lineCount),
            maxLines
        ).h

        /**
         * Measured on one unbounded line to match the single-line title layout.
         */
        val titleInHeight = GBUiUtils.getTextSize(view.title, titleFont, Int.MAX_VALUE).h

        /**
         * Computed lazily; updateTitleText refreshes it when the title changes.
         */
        if (displacedTitleInHeight <= 0) {
            updateDisplayedTitleInHeight()
        }

        /**
         * Example: 20 + margin 8 + text 24 + 2 × 12 padding = 76.
         */
        val newDimension = TitleInFieldDimension(
            displacedTitleInHeight + titleInMarginBottom + editTextHeight + (2 * vPadding),
            editTextHeight,
            titleInHeight,
            displacedTitleInHeight
        )
        calcFieldDimension = newDimension
        return newDimension
    }

    /** Title height measured with the largest title font size among all states. */
    private var displacedTitleInHeight = 0
    private fun updateDisplayedTitleInHeight() {
        val text = view.title
        // Keeps the base title font but takes the largest size among the four states, counting a
        // missing size as 0, so the reserved space fits the title in every state.
        val appliedFont = GBUIFont(fieldStyle.titleFont ?: GBUIFont()).also {
            it.size = maxOf(
                fieldStyle.inactiveState.titleFont?.size ?: 0.0f,
                fieldStyle.focusStyle.titleFont?.size ?: 0.0f,
                fieldStyle.completeStyle.titleFont?.size ?: 0.0f,
                fieldStyle.disableStyle.titleFont?.size ?: 0.0f
            )
        }

        displacedTitleInHeight = GBUiUtils.getTextSize(text, appliedFont, Int.MAX_VALUE).h
    }

    override fun requestHintUpdate() {
        // The hint shows only while the field is focused and empty.
        view.viewHint.visibility = if (view.getText().isNotEmpty() || !view.viewEditText.isFocused) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun getInnerVPaddings(): HashMap<GBUITextFieldDimension.FieldSize, Int> {
        return hashMapOf(
            Pair(GBUITextFieldDimension.FieldSize.SMALL, 8),
            Pair(GBUITextFieldDimension.FieldSize.MEDIUM, 12),
            Pair(GBUITextFieldDimension.FieldSize.LARGE, 16)
        )
    }

    override fun getTransitions(): GBUIStateTransitionMap<GBUITextFieldV2> {
        // Adds transitions in both directions between the inactive, focus and complete states.
        return super.getTransitions().apply {
            add(GBUITextFieldTransitionV2.InactiveToFocus(view))
            add(GBUITextFieldTransitionV2.InactiveToComplete(view))
            add(GBUITextFieldTransitionV2.FocusToInactive(view))
            add(GBUITextFieldTransitionV2.CompleteToInactive(view))
            add(GBUITextFieldTransitionV2.FocusToComplete(view))
            add(GBUITextFieldTransitionV2.CompleteToFocus(view))
        }
    }

    fun updateTitleIn(font: GBUIFont, textSize: Float = -1.0f) {
        titleInPaint.setFont(font)

        // The default of -1 keeps the font's own size; a positive size is treated as sp and
        // converted to pixels.
        if (textSize > 0.0f) {
            titleInPaint.textSize = textSize.getSpToPx()
        }

        // The error color replaces the paint color only while in error and only if one is set.
        if (view.isError) {
            fieldStyle.errorColor?.let {
                titleInPaint.color = it.toInt()
            }
        }

        lastTextDisplayed = view.title

        // One line as wide as the edit text, ellipsized at the end, aligned by fieldAlignment.
        titleInStaticLayout = StaticLayout.Builder
            .obtain(view.title, 0, view.title.length, titleInPaint, view.viewEditText.width)
            .setAlignment(
                when (fieldStyle.fieldAlignment) {
                    GBUIFieldStyle.FieldAlignment.LEFT -> Layout.Alignment.ALIGN_NORMAL
                    GBUIFieldStyle.FieldAlignment.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
                })
            .setEllipsize(TextUtils.TruncateAt.END)
            .setIncludePad(false)
            .setMaxLines(1)
            .build()
        hasPendingTitleInUpdate = false
    }

    override fun updateTitleText(title: String) {
        // A new title can change the tallest-title height, so that is measured again before the
        // layout is rebuilt.
        updateDisplayedTitleInHeight()
        generateTitleInLayout(currentTitleFont)
    }

    /** Builds the title layout now, or defers it until the edit text has a width. */
    private fun generateTitleInLayout(titleFont: GBUIFont? = currentTitleFont) {
        // With no width yet, the build is deferred to onLayout. A null font does nothing and
        // leaves the pending flag unchanged.
        if (view.viewEditText.width > 0) {
            titleFont?.let {
                updateTitleIn(titleFont)
            }
        } else {
            hasPendingTitleInUpdate = true
        }
    }

    override fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(left, top, right, bottom)
        // Rebuilds when a build was deferred or the edit text width changed since the last layout
        // pass.
        if (hasPendingTitleInUpdate || view.viewEditText.measuredWidth != currentEditTextWidth) {
            generateTitleInLayout()
        }

        // Stored after the check so the next pass compares against this width.
        currentEditTextWidth = view.viewEditText.measuredWidth
    }

    override fun executeOnDraw(canvas: Canvas) {
        super.executeOnDraw(canvas)
        // An empty title draws nothing, even if an earlier layout exists.
        if (view.title.isNotEmpty()) {
            titleInStaticLayout?.let {
                canvas.save()
                // x follows the edit text's left edge plus the shake offset; y is the base
                // position plus titleInTranslationY.
                canvas.translate(
                    view.viewEditText.left + titleInTranslationX,
                    (calcFieldDimension?.let {
                        if (displayedLineCount > 1) {
                            (vPadding + it.titleInHeight + titleInMarginBottom).toFloat()
                        } else {
                            (it.fieldHeight - it.titleInHeight) / 2f
                        }
                    } ?: (if (displayedLineCount > 1) {
                        (vPadding + it.height + titleInMarginBottom).toFloat()
                    } else {
                        (canvas.height - it.height) / 2f
                    })) + titleInTranslationY
                )
                it.draw(canvas)
                canvas.restore()
            }
        }
    }

    override fun focusWillChange(willBeFocused: Boolean) {
        // Hides the cursor on any focus change, whatever the direction.
        view.viewEditText.isCursorVisible = false
    }
}

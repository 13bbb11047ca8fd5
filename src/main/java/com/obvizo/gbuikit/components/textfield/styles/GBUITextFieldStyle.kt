/*
 * Pushes the settings held in a shared GBUIFieldStyle onto the child views of a GBUITextField:
 * paddings, alignment, fonts, border, background, shadow and hint visibility. initStyle clears
 * platform paddings and minimum heights, stores the per-size inner paddings into the field
 * dimension, then applies dimension, alignment and hint state. initLayout sizes the indicator
 * icons and sets the edit containers to wrap their content. updateFieldShape chains background,
 * border and shadow, and updateShadow then recomputes title, bottom-container and outer margins.
 * Subclasses supply the vertical paddings, the reaction to dimension changes and the error
 * animation.
 */
package com.obvizo.gbuikit.components.textfield.styles

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.RelativeLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.components.textfield.utils.GBUITextFieldUtils
import com.obvizo.gbuikit.states.GBUIStateV2
import com.obvizo.gbuikit.styles.GBUIBaseStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.GBUiUtils

abstract class GBUITextFieldStyle(
    view: GBUITextField,
    internal val fieldStyle: GBUIFieldStyle
) : GBUIBaseStyle<GBUITextField>(view) {

    /**
     * Horizontal inner padding in dp for each field size, 16 for all three by default; the getter
     * builds a new map on every read, so changing the returned map has no lasting effect.
     */
    open val innerHPaddings: HashMap<GBUITextFieldDimension.FieldSize, Int>
        get() = hashMapOf(
            FieldSize.SMALL to 16,
            FieldSize.MEDIUM to 16,
            FieldSize.LARGE to 16,
        )
    /**
     * Vertical inner padding in dp for each field size, supplied by subclasses and read once in
     * initStyle; a size missing from the map gives 0.
     */
    abstract val innerVPaddings: HashMap<GBUITextFieldDimension.FieldSize, Int>


    override fun initStyle() {
        // Minimum heights and default paddings are cleared so that the field's height comes only
        // from its content and the inner paddings set below.
        view.simpleEditText.gravity = Gravity.TOP
        view.simpleEditText.minHeight = 0
        view.simpleEditText.minimumHeight = 0
        view.baseEditText.minimumHeight = 0
        view.editText.minimumHeight = 0
        view.animatedHint.gravity = Gravity.TOP
        view.animatedHint.minHeight = 0
        view.animatedHint.minimumHeight = 0

        view.simpleEditText.setPadding(0, 0, 0, 0)
        view.hintView.setPadding(0, 0, 0, 0)
        view.animatedHint.setPadding(0, 0, 0, 0)
        view.baseEditText.setPadding(0, 0, 0, 0)
        view.editText.setPadding(0, 0, 0, 0)
        // A size absent from either map stores 0 as that padding.
        fieldStyle.fieldDimension.innerHPadding = innerHPaddings[fieldStyle.fieldDimension.fieldSize] ?: 0
        fieldStyle.fieldDimension.innerVPadding = innerVPaddings[fieldStyle.fieldDimension.fieldSize] ?: 0
        updateFieldDimension(fieldStyle.fieldDimension)

        updateFieldAlignment(fieldStyle.fieldAlignment)

        // Shows or hides the hint to match whatever text the field already holds.
        requestHintUpdate()
    }

    override fun initLayout() {

        // Both indicators are square with this edge, and each gets a 12 dp gap on the side facing
        // the text.
        val dimension = view.resources.getDimensionPixelSize(R.dimen.gb_tf_indicator_size)
        val marginHorizontal = GBUiUtils.convertDpToPixel(12, view.context)

        view.leftIndicator.layoutParams.apply {
            // This cast throws if the indicator does not sit in a RelativeLayout.
            this as RelativeLayout.LayoutParams
            width = dimension
            height = dimension
            topMargin = 0
            marginStart = 0
            marginEnd = marginHorizontal
        }

        view.rightIndicator.layoutParams.apply {
            this as RelativeLayout.LayoutParams
            width = dimension
            height = dimension
            topMargin = 0
            marginEnd = 0
            marginStart = marginHorizontal
        }

        view.editText.layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        view.baseEditText.layoutParams.apply {
            this as ViewGroup.MarginLayoutParams
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            marginStart = 0
            marginEnd = 0
        }

        view.simpleEditText.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Insets the title and the bottom container by the horizontal inner padding in px plus the
     * shadow margin on that side, and shifts them by the top or bottom shadow margin so they line
     * up with the drawn field rather than its shadow area; for example 16 dp at density 2 is 32
     * px, and with shadowMarginLeft 8 the start margin becomes 40 px. When the size has no padding
     * entry these margins are left unchanged.
     */
    open fun updateViewMargins() {
        val horizontalPadding = innerHPaddings[fieldStyle.fieldDimension.fieldSize]
        (view.bottomContainer.layoutParams as MarginLayoutParams).also {
            (view.titleOutView.layoutParams as MarginLayoutParams).also { titleParams ->
                if (horizontalPadding != null) {
                    val paddingStart = GBUiUtils.convertDpToPixel(horizontalPadding, view.context)
                    titleParams.marginStart = paddingStart + view.externalShadowView.shadowMarginLeft
                    titleParams.marginEnd = paddingStart + view.externalShadowView.shadowMarginRight
                    view.titleOutView.translationY = view.externalShadowView.shadowMarginTop.toFloat()

                    it.marginStart = paddingStart + view.externalShadowView.shadowMarginLeft
                    it.marginEnd = paddingStart + view.externalShadowView.shadowMarginRight
                    view.bottomContainer.translationY =
                        -view.externalShadowView.shadowMarginBottom.toFloat()
                }
            }
        }
        // Runs even when no padding entry exists, so the outer margins always follow the current
        // shadow.
        updateShadowMargins()
    }

    /**
     * Returns early while no original left margin is recorded; once it is, the other three
     * originals are force-unwrapped and must be set too, or this throws.
     */
    protected fun updateShadowMargins() {
        if (view.originalLeftMargin == null) {
            return
        }

        val layoutParams = view.layoutParams
        val leftMargin: Int
        val rightMargin: Int
        // Original margins are swapped for right-aligned fields
        if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.LEFT) {
            leftMargin = view.originalLeftMargin!!
            rightMargin = view.originalRightMargin!!
        } else {
            // For a right-aligned field the recorded left and right margins trade sides.
            leftMargin = view.originalRightMargin!!
            rightMargin = view.originalLeftMargin!!
        }
        // Without shadow margins the recorded margins are restored as they are.
        if (!view.externalShadowView.hasMargins()) {
            (layoutParams as MarginLayoutParams).also {
                it.leftMargin = leftMargin
                it.rightMargin = rightMargin
                it.bottomMargin = view.originalBottomMargin!!
                it.topMargin = view.originalTopMargin!!
            }
        } else {
            (layoutParams as MarginLayoutParams).also {
                // Each margin shrinks by the shadow extent on that side, so the shadow grows
                // outward without moving the field: original left 24 with shadowMarginLeft 10
                // gives 14, and the result goes negative when the shadow is wider than the
                // original margin.
                it.leftMargin = leftMargin - view.externalShadowView.shadowMarginLeft
                it.rightMargin = rightMargin - view.externalShadowView.shadowMarginRight
                it.topMargin = view.originalTopMargin!! - view.externalShadowView.shadowMarginTop
                it.bottomMargin =
                    view.originalBottomMargin!! - view.externalShadowView.shadowMarginBottom
            }
        }
        // Assigning the params back makes the view lay out again with the new margins.
        view.layoutParams = layoutParams
    }


    /**
     * Null arguments are replaced by a default background and shape.
     */
    fun updateBackgroundStyle(newBackgroundStyle: GBUIBackgroundV2?, fieldShape: GBUIShape?) {
        view.borderBackgroundView.setBackground(
            newBackgroundStyle ?: GBUIBackgroundV2(),
            fieldShape ?: GBUIShape()
        )
    }

    fun updateBorderStyle(
        newBorderStyle: GBUIBorderStyleV2?, fieldShape: GBUIShape?
    ) {
        // Builds a new border style from the given one and, while the field is in error and
        // errorColor is set, replaces its color; a null border style reaches initBorderByType as
        // null.
        val borderStyle = newBorderStyle?.let {
            GBUIBorderStyleV2(newBorderStyle).also { borderStyle ->
                if (view.isError()) {
                    fieldStyle.errorColor?.let { errorColor -> borderStyle.color = errorColor }
                }
            }
        }

        view.borderBackgroundView.initBorderByType(fieldShape ?: GBUIShape(), borderStyle)
    }

    /**
     * Returns the font it applied; in error state its color becomes errorColor when one is set.
     */
    open fun updateTitleFont(newFont: GBUIFont?): GBUIFont {
        val font = if (newFont != null) GBUIFont(newFont) else GBUIFont()
        if (view.isError()) {
            fieldStyle.errorColor?.let { errorColor -> font.color = errorColor }
        }
        view.titleOutView.setFont(font)
        return font
    }

    fun updateFont(newFont: GBUIFont?) {
        val font = newFont ?: GBUIFont()
        view.editText.setFont(font)

        // The hint prefers the style's own font and falls back to the font passed in;
        // onFieldDimensionUpdate then runs with the style's current field dimension.
        if (fieldStyle.font != null) {
            view.hintView.setFont(fieldStyle.font!!)
        } else {
            view.hintView.setFont(font)
        }

        onFieldDimensionUpdate()
    }

    /**
     * The helper text and the character counter share one font, recolored the same way as the
     * title in error state.
     */
    fun updateHelperFont(newFont: GBUIFont?) {
        val font = if (newFont != null) GBUIFont(newFont) else GBUIFont()
        if (view.isError()) {
            fieldStyle.errorColor?.let { errorColor -> font.color = errorColor }
        }
        view.helperView.setFont(font)
        view.charCounterView.setFont(font)
    }

    fun updateShadow(newShadow: GBUIShadow?, newShape: GBUIShape, newBorderStyle: GBUIBorderStyleV2?) {
        // The border width in dp is converted to px, or 0 without a border, and given to both the
        // outer and the inner shadow.
        val borderSize = newBorderStyle?.size?.let {
            GBUiUtils.convertDpToPixel(it, view.context)
        } ?: 0
        view.externalShadowView.setShadow(newShadow, newShape, borderSize)
        view.borderBackgroundView.setInnerShadow(newShadow, newShape, borderSize)

        // Margins are recomputed because the new shadow may change the shadow margins they depend
        // on.
        updateViewMargins()
    }

    fun updateLeftIcon(newIcon: GBUIIcon?) {
        // In right alignment the left icon goes into the right slot and vice versa, mirroring the
        // field.
        if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.LEFT) {
            view.editText.setLeftIcon(newIcon)
        } else {
            view.editText.setRightIcon(newIcon)
        }
    }

    fun updateRightIcon(newIcon: GBUIIcon?) {
        if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.LEFT) {
            view.editText.setRightIcon(newIcon)
        } else {
            view.editText.setLeftIcon(newIcon)
        }
    }

    fun updateFieldDimension(
        newFieldDimension: GBUITextFieldDimension?
    ) {
        // A null dimension is replaced by a default one for fonts and padding, but
        // onFieldDimensionUpdate still receives the argument as passed.
        val fieldDimension = newFieldDimension ?: GBUITextFieldDimension()

        // Missing fonts are filled in for this size before the subclass reacts to the new
        // dimension.
        applyDefaultFonts(fieldDimension.fieldSize)
        val horizontalPadding = innerHPaddings[fieldDimension.fieldSize]
        if (horizontalPadding != null) {
            val paddingPx = GBUiUtils.convertDpToPixel(horizontalPadding, view.context)
            // Only the horizontal padding changes; the current top and bottom padding are kept.
            view.editText.setPadding(paddingPx, view.editText.paddingTop, paddingPx, view.editText.paddingBottom)
        }

        onFieldDimensionUpdate(newFieldDimension)
    }

    fun updateFieldShape(
        newShape: GBUIShape?,
        newBackgroundStyle: GBUIBackgroundV2?,
        newBorderStyle: GBUIBorderStyleV2?,
        newShadow: GBUIShadow?
    ) {
        val shape = GBUIShape(newShape ?: GBUIShape())
        // A round shape on a one-line display becomes CUSTOM with radius Int.MAX_VALUE, the
        // largest value the renderer can be given.
        if (shape.shapeType == GBUIShape.ShapeType.ROUND && view.hasOneLineDisplay()) {
            shape.shapeType = GBUIShape.ShapeType.CUSTOM
            shape.customRadius = Int.MAX_VALUE
        }

        // Border is drawn after background, and shadow comes last because it also updates the
        // margins.
        updateBackgroundStyle(newBackgroundStyle, shape)
        updateBorderStyle(newBorderStyle, shape)
        updateShadow(newShadow, shape, newBorderStyle)
    }

    /**
     * The opposite anchoring rule is removed from the floating hint before the new one is added,
     * since RelativeLayout would otherwise keep both.
     */
    fun updateFieldAlignment(newFieldAlignment: GBUIFieldStyle.FieldAlignment){
        val labelPos = view.animatedHint.layoutParams as RelativeLayout.LayoutParams
        when (newFieldAlignment) {
            GBUIFieldStyle.FieldAlignment.LEFT ->{
                labelPos.removeRule(RelativeLayout.ALIGN_PARENT_END)
                view.titleOutView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                (view.titleOutView.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_START)
                view.simpleEditText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                view.hintView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                labelPos.addRule(RelativeLayout.ALIGN_PARENT_START)
                view.titleInView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                view.bottomContainer.layoutDirection = View.LAYOUT_DIRECTION_LTR

                updateLeftIcon(fieldStyle.iconLeft)
                updateRightIcon(fieldStyle.iconRight)
            }
            GBUIFieldStyle.FieldAlignment.RIGHT ->{
                labelPos.removeRule(RelativeLayout.ALIGN_PARENT_START)
                view.titleOutView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                (view.titleOutView.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_END)
                view.simpleEditText.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                view.hintView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                labelPos.addRule(RelativeLayout.ALIGN_PARENT_END)
                view.titleInView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                // The bottom container's direction is flipped so its children mirror for
                // right-aligned fields.
                view.bottomContainer.layoutDirection = View.LAYOUT_DIRECTION_RTL

                // Icons are reapplied because the slot each one takes depends on the alignment
                // just set.
                updateLeftIcon(fieldStyle.iconLeft)
                updateRightIcon(fieldStyle.iconRight)
            }
        }
    }

    open fun requestHintUpdate() {
        if (view.text.isEmpty()) {
            view.hintView.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the hint's space in the layout, so the field does not change size as
            // text is typed.
            view.hintView.visibility = View.INVISIBLE
        }
    }

    /**
     * The default argument is read on each call, so it reflects the current field dimension.
     */
    abstract fun onFieldDimensionUpdate(newFieldDimension: GBUITextFieldDimension? = fieldStyle.fieldDimension)

    abstract fun applyErrorAnimation()

    /**
     * Only fills fonts that are still null; fonts already set are never replaced, even when the
     * field size changes later.
     */
    fun applyDefaultFonts(fieldSize: FieldSize = fieldStyle.fieldDimension.fieldSize) {
        if (fieldStyle.titleFont == null) {
            fieldStyle.titleFont = GBUITextFieldUtils.getTitleDefaultFont(fieldSize)
        }
        if (fieldStyle.font == null) {
            fieldStyle.font = GBUITextFieldUtils.getPlaceholderDefaultFont(fieldSize)
        }
        if (fieldStyle.helperFont == null) {
            fieldStyle.helperFont = GBUITextFieldUtils.getHelperDefaultFont(fieldSize)
        }
    }

    /**
     * Each read builds a new list of new state objects in the order Inactive, Focus, Complete,
     * Disabled.
     */
    open val states: List<GBUIStateV2<GBUITextField>>
        get() {
            return arrayListOf(
                GBUITextFieldState.Inactive(view),
                GBUITextFieldState.Focus(view),
                GBUITextFieldState.Complete(view),
                GBUITextFieldState.Disabled(view)
            )
        }
}

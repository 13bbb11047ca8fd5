package com.obvizo.gbuikit.components.textfield.styles

import android.graphics.Canvas
import android.view.Gravity
import android.view.View

import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldStateV2
import com.obvizo.gbuikit.components.textfield.utils.GBUITextFieldUtils
import com.obvizo.gbuikit.states.GBUIStateV2
import com.obvizo.gbuikit.styles.GBUIBaseStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Base style of GBUITextFieldV2. The field's background, border and shadow are drawn by the
 * view's backgroundHelper, which this style feeds from the state being applied.
 */
abstract class GBUITextFieldStyleV2(
    view: GBUITextFieldV2,
    internal val fieldStyle: GBUIFieldStyle
) : GBUIBaseStyle<GBUITextFieldV2>(view) {

    var isSingleLine: Boolean = false
    var minLines: Int = 1
    var maxLines: Int = Int.MAX_VALUE

    /** Inner paddings in px, from the size of the field */
    protected var vPadding: Int = 0
    protected var hPadding: Int = 0

    /** Fonts of the state currently applied */
    protected var currentFont: GBUIFont? = null
    protected var currentTitleFont: GBUIFont? = null

    internal var displayedLineCount: Int = 1

    /** Vertical inner paddings in dp for each field size */
    abstract fun getInnerVPaddings(): HashMap<FieldSize, Int>

    /** Horizontal inner paddings in dp for each field size */
    open fun getInnerHPaddings(): HashMap<FieldSize, Int> =
        hashMapOf(FieldSize.SMALL to 16, FieldSize.MEDIUM to 16, FieldSize.LARGE to 16)

    /**
     * Applies the builder's line settings and the paddings of the field size; runs before the
     * style is set on the view.
     */
    open fun build() {
        val dimension = fieldStyle.fieldDimension
        dimension.innerVPadding = getInnerVPaddings()[dimension.fieldSize] ?: 0
        dimension.innerHPadding = getInnerHPaddings()[dimension.fieldSize] ?: 0
        vPadding = GBUiUtils.convertDpToPixel(dimension.innerVPadding, view.context)
        hPadding = GBUiUtils.convertDpToPixel(dimension.innerHPadding, view.context)

        view.viewEditText.isSingleLine = isSingleLine
        if (!isSingleLine) {
            view.viewEditText.minLines = minLines
            view.viewEditText.maxLines = maxLines
        }
    }

    override fun initLayout() {
        view.paddingLeftGuideline.setGuidelineBegin(hPadding)
        view.paddingRightGuideline.setGuidelineEnd(hPadding)
        view.viewEditText.minHeight = 0
        view.viewEditText.minimumHeight = 0
    }

    override fun initStyle() {
        updateFieldAlignment(fieldStyle.fieldAlignment)
        requestHintUpdate()
    }

    open fun updateFieldAlignment(newFieldAlignment: GBUIFieldStyle.FieldAlignment) {
        val (gravity, alignment) = when (newFieldAlignment) {
            GBUIFieldStyle.FieldAlignment.LEFT -> Pair(Gravity.START, View.TEXT_ALIGNMENT_VIEW_START)
            GBUIFieldStyle.FieldAlignment.RIGHT -> Pair(Gravity.END, View.TEXT_ALIGNMENT_VIEW_END)
        }
        view.viewEditText.gravity = gravity or Gravity.CENTER_VERTICAL
        view.viewEditText.textAlignment = alignment
        view.viewHint.textAlignment = alignment
        view.helperView.textAlignment = alignment
    }

    /** The hint shows while the field is empty */
    open fun requestHintUpdate() {
        view.viewHint.visibility = if (view.getText().isEmpty()) View.VISIBLE else View.INVISIBLE
    }

    open fun updateTitleText(title: String) {}

    open fun focusWillChange(focused: Boolean) {}

    open fun updateViewMargins() {}

    abstract fun updateViewTitleFont(newFont: GBUIFont)

    abstract fun applyErrorAnimation()

    abstract fun onFieldDimensionUpdate(newFieldDimension: GBUITextFieldDimension?, updatedLinesNumber: Int?)

    /** Follows the number of lines shown, which changes the field's height */
    open fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {
        val lines = view.viewEditText.lineCount
        if (lines > 0 && lines != displayedLineCount) {
            displayedLineCount = lines
            onFieldDimensionUpdate(fieldStyle.fieldDimension, lines)
        }
    }

    open fun executeOnDraw(canvas: Canvas) {}

    /**
     * Applies the look of a state: each part of the state style over the field's own, in the
     * error colour while the field is in error.
     */
    internal fun applyStateStyle(state: GBUITextFieldStateStyle) {
        val size = fieldStyle.fieldDimension.fieldSize
        val errorColor = fieldStyle.errorColor.takeIf { view.isError }

        val font = GBUIFont(state.font ?: fieldStyle.font ?: GBUITextFieldUtils.getPlaceholderDefaultFont(size))
        currentFont = font
        view.viewEditText.setFont(font)
        view.viewHint.setFont(fieldStyle.font ?: font)

        val titleFont = GBUIFont(state.titleFont ?: fieldStyle.titleFont ?: GBUITextFieldUtils.getTitleDefaultFont(size))
        errorColor?.let { titleFont.color = it }
        currentTitleFont = titleFont
        updateViewTitleFont(titleFont)

        val helperFont = GBUIFont(state.helperFont ?: fieldStyle.helperFont ?: GBUITextFieldUtils.getHelperDefaultFont(size))
        errorColor?.let { helperFont.color = it }
        view.helperView.setFont(helperFont)

        val helper = view.backgroundHelper
        helper.setShape(fieldStyle.fieldShape)
        helper.setBackground(state.backgroundStyle ?: fieldStyle.backgroundStyle ?: GBUIBackgroundV2())
        val border = state.borderStyle ?: fieldStyle.borderStyle
        helper.borderColor = (errorColor ?: border?.color)?.toInt() ?: 0
        helper.borderSize = border?.let { GBUiUtils.convertDpToPixel(it.size, view.context) } ?: 0
        (state.shadow ?: fieldStyle.shadow)?.let { helper.setShadow(it, fieldStyle.fieldShape) }

        (state.iconLeft ?: fieldStyle.iconLeft)?.let {
            view.initLeftIndicator()
            view.viewLeftIndicator?.setIcon(it)
        }
        (state.iconRight ?: fieldStyle.iconRight)?.let {
            view.initRightIndicator()
            view.viewRightIndicator?.setIcon(it)
        }

        onFieldDimensionUpdate(fieldStyle.fieldDimension, null)
        updateViewMargins()
        view.invalidate()
    }

    open val states: List<GBUIStateV2<GBUITextFieldV2>>
        get() = arrayListOf(
            GBUITextFieldStateV2.Inactive(view),
            GBUITextFieldStateV2.Focus(view),
            GBUITextFieldStateV2.Complete(view),
            GBUITextFieldStateV2.Disabled(view)
        )
}

/*
 * Styles GBUIMatEditText as an outlined box on a transparent square background with a 1 dp border.
 * Each of the three states sets the border and hint colour on every apply, then decides whether
 * the hint belongs up or down. isLabelUp records where the hint was last put, so the hint moves
 * only when that changes. After each move, and on every layout, the border is cut where the raised
 * hint sits.
 */
package com.obvizo.gbuikit.material.edittext.outlined

import android.graphics.Color
import android.util.SparseArray

import com.obvizo.gbuikit.animations.GBAnimationHandler
import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.material.edittext.GBUIMatEditText
import com.obvizo.gbuikit.material.edittext.GBUIMatEditTextBorder
import com.obvizo.gbuikit.material.edittext.GBUIMatEditTextStyle
import com.obvizo.gbuikit.material.edittext.outlined.animations.GBUIMatEditTextAnimationScaleTranslate
import com.obvizo.gbuikit.material.edittext.outlined.animations.GBUIMatEditTextAnimationScaleTranslateOriginalPosition
import com.obvizo.gbuikit.material.edittext.outlined.animations.GBUIMatEditTextStaticScaleTranslate
import com.obvizo.gbuikit.states.GBUIState
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * The default look of GBUIMatEditText: an outlined box whose hint floats up into a cut of the
 * border when the field has focus or text. The border and hint take the colour of the state
 * (0 normal, 1 focused, 2 disabled), or the error colour while an error shows.
 */
class GBUIMatEditTextOutlined(editText: GBUIMatEditText) : GBUIMatEditTextStyle(editText) {

    /**
     * One instance, returned by getGBBorder and updated by updateBorderCut, so the cut appears on
     * the border that is drawn.
     */
    private val border = GBUIMatEditTextBorder(editText.context)
    private val borderWidth = GBUiUtils.convertDpToPixel(1, editText.context)
    /**
     * Where the hint was last put; it is compared with the wanted position to skip repeated moves.
     */
    private var isLabelUp = false

    override fun init() {
        // Reset to down, so the first state apply moves the hint only if the field already has
        // focus or text.
        isLabelUp = false
    }

    override fun getGBStates(): SparseArray<GBUIState> = SparseArray<GBUIState>().apply {
        put(0, OutlinedState { it.normalColor })
        put(1, OutlinedState { it.selectedColor })
        put(2, OutlinedState { it.disabledColor })
    }

    override fun getGBBackground(): GBUIBackground = GBUIBackground(GBUIBackground.BackgroundType.SQUARE, GBUIColor(Color.TRANSPARENT))

    override fun getGBBorder(): GBUIBaseBorder = border

    override fun getGBBorderStyle(): GBUIBorderStyle =
        GBUIBorderStyle(borderWidth, matEditText.get()?.normalColor ?: GBUIColor())

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The floated hint stands over the border, outside its parents' bounds
        if (changed) matEditText.get()?.let { GBUiUtils.setAllParentsClips(it.getHintView(), false) }
        updateBorderCut()
    }

    private fun updateBorderCut() {
        val view = matEditText.get() ?: return
        val hint = view.getHintView()
        // The blank starts at the hint's horizontal position plus its left edge and is as wide as
        // the hint. It shows only while the hint is up and has text, so an empty hint leaves the
        // border whole.
        border.setBlank(isLabelUp && hint.text.isNotEmpty(), view.getHintPositionLeft().x + hint.left, hint.width)
        // Redraws the background so the border shows the new cut.
        view.backgroundView.invalidate()
    }

    private inner class OutlinedState(private val stateColor: (GBUIMatEditText) -> GBUIColor) : GBUIState {
        override fun applyStateStyle(animate: Boolean) {
            val view = matEditText.get() ?: return
            val color = if (view.getErrorEnabled()) view.errorColor else stateColor(view)
            view.backgroundView.setBorderColor(color)
            view.getHintView().setTextColor(color.toInt())

            // Up with focus or text. For example, an unfocused empty field wants the hint down.
            val labelUp = view.editText.isFocused || view.getText().isNotEmpty()
            // Colours change on every call; the hint moves only when its position differs from the
            // last one.
            if (labelUp != isLabelUp) {
                isLabelUp = labelUp
                val hint = view.getHintView()
                val handler = GBAnimationHandler(hint)
                val dimension = view.getHintDimensions()
                handler.addAnimation(
                    when {
                        // Without animation, or when shouldAnimate is off, the hint jumps straight
                        // into place: the static move uses the hint dimensions when going up and
                        // none when going down.
                        !animate || !shouldAnimate -> if (labelUp) GBUIMatEditTextStaticScaleTranslate(dimension) else GBUIMatEditTextStaticScaleTranslate()
                        labelUp -> GBUIMatEditTextAnimationScaleTranslate(dimension)
                        else -> GBUIMatEditTextAnimationScaleTranslateOriginalPosition()
                    }
                )
                handler.play()
                // Redone after the move so the cut follows the new isLabelUp.
                updateBorderCut()
            }
        }
    }
}

/*
 * Animates the title of a title-in GBUITextFieldV2 between its rest offset and its raised offset
 * when the field changes state. Each of the six transition classes fixes a start state, an end
 * state and a direction, and passes the States ordinals on as ids. TitleMove reads the current
 * offset from the style and works out the target. It then drives titleInTranslationY with a
 * ValueAnimator, invalidating the view on every frame so it redraws with the new offset.
 */
package com.obvizo.gbuikit.components.textfield.transitions

import android.animation.ValueAnimator

import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldStateV2.States
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldV2TitleInStyle
import com.obvizo.gbuikit.states.GBUIStateTransition

/**
 * Transitions of a title-in GBUITextFieldV2: the title moves from the middle of the empty field
 * to its top when the field gets focus or content, and back when it is left empty.
 */
class GBUITextFieldTransitionV2 {

    abstract class TitleMove(view: GBUITextFieldV2, from: States, to: States, private val up: Boolean) :
        GBUIStateTransition<GBUITextFieldV2>(view, from.ordinal, to.ordinal) {

        override fun applyTransition() {
            // A view whose style is not title-in has no inner title to move, so nothing runs.
            val style = view.viewStyle as? GBUITextFieldV2TitleInStyle ?: return
            val start = style.titleInTranslationY
            val end = if (up) {
                // Going up, the style recomputes its layout for the displayed lines, which leaves
                // the raised offset in titleInTranslationY. That value becomes the target, and the
                // first frame sets the offset back to the start.
                style.onFieldDimensionUpdate(null, style.displayedLineCount)
                style.titleInTranslationY
            } else 0f
            ValueAnimator.ofFloat(start, end).apply {
                duration = DURATION
                addUpdateListener {
                    style.titleInTranslationY = it.animatedValue as Float
                    view.invalidate()
                }
                start()
            }
        }
    }

    class InactiveToFocus(view: GBUITextFieldV2) : TitleMove(view, States.INACTIVE, States.FOCUS, true)
    class InactiveToComplete(view: GBUITextFieldV2) : TitleMove(view, States.INACTIVE, States.COMPLETE, true)
    class FocusToInactive(view: GBUITextFieldV2) : TitleMove(view, States.FOCUS, States.INACTIVE, false)
    class CompleteToInactive(view: GBUITextFieldV2) : TitleMove(view, States.COMPLETE, States.INACTIVE, false)
    /**
     * The title is up in both focus and complete, so this runs from the current offset to the
     * recomputed raised one.
     */
    class FocusToComplete(view: GBUITextFieldV2) : TitleMove(view, States.FOCUS, States.COMPLETE, true)
    class CompleteToFocus(view: GBUITextFieldV2) : TitleMove(view, States.COMPLETE, States.FOCUS, true)

    companion object {
        private const val DURATION = 150L
    }
}

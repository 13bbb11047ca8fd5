/*
 * States of GBUITextFieldV2: each state object carries its States ordinal as id and picks its
 * GBUITextFieldStateStyle from the view style's GBUIFieldStyle. applyState hands that style to
 * applyStateStyle on the view's style, which does all merging and drawing.
 */
package com.obvizo.gbuikit.components.textfield.states

import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.states.GBUIStateV2

/**
 * The states of GBUITextFieldV2; each hands its state style to the view's style.
 */
class GBUITextFieldStateV2 {

    enum class States { INACTIVE, FOCUS, COMPLETE, DISABLED }

    abstract class TextFieldState(view: GBUITextFieldV2, state: States) : GBUIStateV2<GBUITextFieldV2>(view, state.ordinal) {

        abstract fun stateStyle(fieldStyle: GBUIFieldStyle): GBUITextFieldStateStyle

        override fun applyState() {
            // With no style set on the view, a state change has no visible effect.
            view.viewStyle?.let { it.applyStateStyle(stateStyle(it.fieldStyle)) }
        }
    }

    class Inactive(view: GBUITextFieldV2) : TextFieldState(view, States.INACTIVE) {
        override fun stateStyle(fieldStyle: GBUIFieldStyle) = fieldStyle.inactiveState
    }

    class Focus(view: GBUITextFieldV2) : TextFieldState(view, States.FOCUS) {
        override fun stateStyle(fieldStyle: GBUIFieldStyle) = fieldStyle.focusStyle
    }

    class Complete(view: GBUITextFieldV2) : TextFieldState(view, States.COMPLETE) {
        override fun stateStyle(fieldStyle: GBUIFieldStyle) = fieldStyle.completeStyle
    }

    class Disabled(view: GBUITextFieldV2) : TextFieldState(view, States.DISABLED) {
        override fun stateStyle(fieldStyle: GBUIFieldStyle) = fieldStyle.disableStyle
    }
}

/*
 * Defines the four states of GBUITextField as an enum and one GBUIStateV2 class per state, each
 * built with its enum ordinal as the id. A state picks its part of the GBUIFieldStyle, and
 * applyState lays it part by part over the base style, then pushes fonts, shape, background,
 * border, shadow and icons to the view's style and refreshes the hint.
 */
package com.obvizo.gbuikit.components.textfield.states

import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.states.GBUIStateV2

/**
 * The states of GBUITextField; each applies its state style over the field style through the view's style.
 */
class GBUITextFieldState {

    enum class States {
        INACTIVE, FOCUS, COMPLETE, DISABLED;

        companion object {
            /**
             * Maps an id back to a state, e.g. 1 gives FOCUS; ids outside 0 to 3 give null. The
             * order of the constants is the id mapping, so reordering them changes every id.
             */
            fun getType(id: Int): States? = values().getOrNull(id)
        }
    }

    abstract class TextFieldState(view: GBUITextField, state: States) : GBUIStateV2<GBUITextField>(view, state.ordinal) {

        abstract fun stateStyle(fieldStyle: GBUIFieldStyle): GBUITextFieldStateStyle

        override fun applyState() {
            // With no style on the view the state changes nothing.
            val style = view.viewStyle ?: return
            val fieldStyle = style.fieldStyle
            val state = stateStyle(fieldStyle)
            style.updateFont(state.font ?: fieldStyle.font)
            style.updateTitleFont(state.titleFont ?: fieldStyle.titleFont)
            style.updateHelperFont(state.helperFont ?: fieldStyle.helperFont)
            // The shape always comes from the field style; states cannot change it.
            style.updateFieldShape(
                fieldStyle.fieldShape,
                state.backgroundStyle ?: fieldStyle.backgroundStyle,
                state.borderStyle ?: fieldStyle.borderStyle,
                state.shadow ?: fieldStyle.shadow
            )
            // A part null in both the state and the field style is passed on as null.
            style.updateLeftIcon(state.iconLeft ?: fieldStyle.iconLeft)
            style.updateRightIcon(state.iconRight ?: fieldStyle.iconRight)
            style.requestHintUpdate()
        }
    }

    class Inactive(view: GBUITextField) : TextFieldState(view, States.INACTIVE) {
        override fun stateStyle(fieldStyle: GBUIFieldStyle) = fieldStyle.inactiveState
    }

    class Focus(view: GBUITextField) : TextFieldState(view, States.FOCUS) {
        override fun stateStyle(fieldStyle: GBUIFieldStyle) = fieldStyle.focusStyle
    }

    class Complete(view: GBUITextField) : TextFieldState(view, States.COMPLETE) {
        override fun stateStyle(fieldStyle: GBUIFieldStyle) = fieldStyle.completeStyle
    }

    class Disabled(view: GBUITextField) : TextFieldState(view, States.DISABLED) {
        override fun stateStyle(fieldStyle: GBUIFieldStyle) = fieldStyle.disableStyle
    }
}

/*
 * A text field shown inside the dropdown popup: its editor is disabled, text and title stay on one
 * line, and any state management request sets FOCUS. With initWithTransitions false and a title-in
 * style, building transitions shows the title and hides the animated hint; either way the returned
 * map is empty.
 */
package com.obvizo.gbuikit.components.dropdown.v2

import android.content.Context
import android.util.AttributeSet

import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleInStyle
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.states.GBUIStateTransitionMap

class GBUIDropdownPopupField @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : GBUITextField(context, attrs, defStyleAttr) {

  var initWithTransitions: Boolean = true

  init {
    simpleEditText.isEnabled = false

    simpleEditText.maxLines = 1
    titleInView.maxLines = 1
  }

  override fun manageFieldStates(): Boolean {
    return stateController.setState(GBUITextFieldState.States.FOCUS.ordinal)
  }

  override fun getTransitions(): GBUIStateTransitionMap<GBUITextField> {
    if (!initWithTransitions) {
      if (viewStyle is GBUIDropdownTitleInStyle) {
        showTitleIn()
      }
      return GBUIStateTransitionMap()
    }

    return GBUIStateTransitionMap()
  }

  fun showTitleIn() {
    titleInView.visibility = VISIBLE
    animatedHint.visibility = GONE
  }

  /**
   * Reports false for one-line display, even though both text and title are limited to one line.
   */
  override fun hasOneLineDisplay(): Boolean {
    return false
  }
}

/*
 * Fits a settings-driven selection box onto the UI-kit radio field. A style is built from the
 * settings, the field is set to left-to-right layout, and the settings' fill-style string picks
 * which view style wraps that style.
 */
package com.obvizo.v2.core.common.views.radiobutton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvizo.gbuikit.components.radiobutton.GBUIRadioField
import com.obvizo.gbuikit.components.radiobutton.styles.GBUIRadioFieldOutlinedStyle
import com.obvizo.gbuikit.components.radiobutton.styles.GBUIRadioFieldPlainStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox

class GBRadioField @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0)
  : GBUIRadioField(context, attrs, defStyleAttr) {

  @JvmOverloads
  fun setGBSettingsField(gbSettingsBox: GBSettingsSelectionBox, isRtl: Boolean = false) {
    // isRtl only reaches the style builder; it does not set the view's layout direction.
    val style =  GBSettingsHelper.buildGBSelectionBoxFieldStyle(gbSettingsBox, isRtl)
    layoutDirection = View.LAYOUT_DIRECTION_LTR
    setStyle(gbSettingsBox.fillStyle, style)
  }

  /**
   * Only the exact strings "outlined" and "filled" change the view style. Any other value,
   * including a different case or an empty string, leaves the current style in place.
   */
  fun setStyle(style: String, fieldStyle: GBUISelectionBoxStyle) {
    when (style) {

      "outlined" -> {
        this.setViewStyle(GBUIRadioFieldOutlinedStyle(this,fieldStyle))
      }

      "filled" -> {
        // "filled" maps to the plain radio field style.
        this.setViewStyle(GBUIRadioFieldPlainStyle(this,fieldStyle))
      }

    }

  }

}

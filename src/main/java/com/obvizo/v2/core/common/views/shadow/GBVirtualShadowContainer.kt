/*
 * Draws a settings-based virtual shadow around its single child. setSettingsShadow builds the
 * shadow, and every onDraw moves it to the child's current bounds before drawing it. This means
 * the shadow follows the child whenever the child moves between frames.
 */
package com.obvizo.v2.core.common.views.shadow

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

/**
 * Draws a virtual shadow around the bounds of its single child.
 */
class GBVirtualShadowContainer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : GBUISingleChildView(context, attrs, defStyleAttr) {

  var virtualShadow: GBVirtualShadow? = null

  /**
   * Clipping is turned off so a shadow reaching past the bounds or padding stays visible.
   * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default.
   */
  init {
    clipToPadding = false
    clipChildren = false
    setWillNotDraw(false)
  }

  fun setSettingsShadow(shadow: GBSettingsShadow, shape: GBSettingsShape) {
    // This replaces any earlier shadow but does not invalidate the view. The new shadow appears on
    // the next draw pass.
    virtualShadow = GBVirtualShadow.newInstance(shadow, shape, 0)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    virtualShadow?.apply {
      // When view is null, no shadow is positioned or drawn.
      view?.also { view ->
        UiUtils.getViewBounds(view).let { bounds ->
          setShadowPosition(
                  left = bounds.left,
                  right = bounds.right,
                  top = bounds.top,
                  bottom = bounds.bottom
          )
        }
        virtualShadow?.onDraw(canvas)
      }
    }
  }

}

/*
 * Holds the state needed to place a list or grid shadow: the shadow itself, the first and last
 * child bounds, and paddings. Subclasses turn that state into shadow edges.
 */
package com.obvizo.v2.core.common.views.shadow.v2

import android.graphics.Rect
import android.view.ViewGroup
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowBounds
import com.obvizo.v2.core.data.models.GBPadding

abstract class AbsShadowDrawingInfo(
        var virtualShadow: GBVirtualShadow? = null,
        var firstChildBounds: Rect? = null,
        var lastChildBounds: Rect? = null,
        var paddings: GBPadding = GBPadding()
) {

  abstract fun calculateShadowBounds(shadowBounds: ShadowBounds, parent: ViewGroup): ShadowBounds
  abstract fun resetShadowBounds()


  fun getShadowBounds(parent: ViewGroup): ShadowBounds {
    // The default values come from the parent's measured size. For a 300x100 parent they are 0,
    // 300, -100 and 200, and the subclass may then replace them.
    val shadowBounds = ShadowBounds(0, parent.measuredWidth, -parent.measuredHeight, 2 *  parent.measuredHeight)
    return calculateShadowBounds(shadowBounds, parent)
  }

}

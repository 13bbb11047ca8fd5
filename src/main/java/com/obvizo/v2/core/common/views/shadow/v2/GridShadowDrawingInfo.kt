/*
 * Computes grid shadow bounds. The horizontal edges come from the first and last column bounds,
 * and the vertical edges from the first and last child bounds. Each edge is moved inward by the
 * matching padding. When a bound is null, the default edge from getShadowBounds is kept.
 */
package com.obvizo.v2.core.common.views.shadow.v2

import android.graphics.Rect
import android.view.ViewGroup
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowBounds
import com.obvizo.v2.core.data.models.GBPadding

class GridShadowDrawingInfo(
        virtualShadow: GBVirtualShadow? = null,
        firstChildBounds: Rect? = null,
        lastChildBounds: Rect? = null,
        paddings: GBPadding = GBPadding(),
        var firstColumnBounds: Rect? = null,
        var lastColumnBounds: Rect? = null
) : AbsShadowDrawingInfo(virtualShadow, firstChildBounds, lastChildBounds, paddings) {

  override fun calculateShadowBounds(shadowBounds: ShadowBounds, parent: ViewGroup): ShadowBounds {
    // Example: a first column with left 10 and paddingLeft 4 gives startX 14. A last column with
    // right 300 and paddingRight 4 gives endX 296.
    firstColumnBounds?.also { firstColumnBounds ->
      shadowBounds.setStartX(firstColumnBounds.left + paddings.paddingLeft)
    }

    lastColumnBounds?.also { lastColumnBounds ->
      shadowBounds.setEndX(lastColumnBounds.right - paddings.paddingRight)
    }

    // Top and bottom follow the children rather than the columns, so the shadow spans from the
    // first row to the last row.
    firstChildBounds?.also { firstChildBounds ->
      shadowBounds.setStartY(firstChildBounds.top + paddings.paddingTop)
    }

    lastChildBounds?.also { lastChildBounds ->
      shadowBounds.setEndY(lastChildBounds.bottom - paddings.paddingBottom)
    }

    return shadowBounds
  }

  /**
   * All four recorded bounds are cleared so stale bounds are not reused. The shadow and paddings
   * are kept.
   */
  override fun resetShadowBounds() {
    firstChildBounds = null
    lastChildBounds = null
    firstColumnBounds = null
    lastColumnBounds = null
  }

}

/*
 * Computes list shadow bounds from the first and last child. The first child sets the horizontal
 * edges and the top, and the last child sets the bottom. Each edge is moved inward by the matching
 * padding.
 */
package com.obvizo.v2.core.common.views.shadow.v2

import android.graphics.Rect
import android.view.ViewGroup
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowBounds
import com.obvizo.v2.core.data.models.GBPadding

/**
 * Contains all the information needed for the shadow bound computation.
 */

class ListShadowDrawingInfo(
        virtualShadow: GBVirtualShadow? = null,
        firstChildBounds: Rect? = null,
        lastChildBounds: Rect? = null,
        paddings: GBPadding = GBPadding()
) : AbsShadowDrawingInfo(virtualShadow, firstChildBounds, lastChildBounds, paddings) {

  override fun calculateShadowBounds(shadowBounds: ShadowBounds, parent: ViewGroup): ShadowBounds {
    firstChildBounds?.also { firstChildBounds ->
      shadowBounds.setStartX(firstChildBounds.left + paddings.paddingLeft)
      shadowBounds.setEndX(firstChildBounds.right - paddings.paddingRight)
      shadowBounds.setStartY(firstChildBounds.top + paddings.paddingTop)
    }

    // When both children are recorded, the last child's left and right overwrite the first
    // child's. Example: first child 0..200 and last child 10..190 with zero padding give startX 10
    // and endX 190.
    lastChildBounds?.also { lastChildBounds ->
      shadowBounds.setStartX(lastChildBounds.left + paddings.paddingLeft)
      shadowBounds.setEndX(lastChildBounds.right - paddings.paddingRight)
      // Example: a bottom of 500 with paddingBottom 8 gives endY 492.
      shadowBounds.setEndY(lastChildBounds.bottom - paddings.paddingBottom)
    }

    return shadowBounds
  }

  /**
   * Only the child bounds are cleared. The shadow and paddings are kept for the next computation.
   */
  override fun resetShadowBounds() {
    firstChildBounds = null
    lastChildBounds = null
  }

}

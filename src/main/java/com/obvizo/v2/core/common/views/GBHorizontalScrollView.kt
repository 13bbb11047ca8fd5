/*
 * Horizontal scroll view whose left and right fading edges can be switched on separately. Both
 * flags start false, so no fade is drawn until a caller sets one.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

open class GBHorizontalScrollView : HorizontalScrollView {
    var enableLeftFadingEdge = false
    var enableRightFadingEdge = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * A strength of 0 makes the framework draw no fade on this side. When the flag is set, the
     * stock strength from HorizontalScrollView is used.
     */
    override fun getLeftFadingEdgeStrength(): Float {
        if (enableLeftFadingEdge) {
            return super.getLeftFadingEdgeStrength()
        }

        return 0.0f
    }

    override fun getRightFadingEdgeStrength(): Float {
        if (enableRightFadingEdge) {
            return super.getRightFadingEdgeStrength()
        }

        return 0.0f
    }
}

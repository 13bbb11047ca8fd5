/*
 * Plain view used as a divider line. setColor paints the whole view by setting its background
 * color.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

class GBSeparator : View {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defaultStyle: Int) : super(context, attrs, defaultStyle)

    fun setColor(color: Int) = setBackgroundColor(color)
}

/*
 * An AppCompatImageView that clips its image to its outline, whose shape setShape sets through an
 * outline provider, and that can measure itself as a square. The square flag is read only in
 * onMeasure.
 */
package com.obvizo.gbuikit.components.thumbnail

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils

/*
*
* Powered version of imageView
* add round edges and make shape dynamic
* */
open class GBUIThumbnail : androidx.appcompat.widget.AppCompatImageView {
    private var isSquareSizeEnabled = false

    // Constructors
    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        // Clipping to the outline lets the outline set by setShape cut the drawn image.
        clipToOutline = true
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        if (isSquareSizeEnabled) {
            // The spec size is used whatever its mode, and the height copies it: a spec 120 px
            // wide measures 120 by 120.
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val height = width
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /*
    * Make custom shape to the view
    * */
    fun setShape(
        shape: GBUIShape,
        onLeft: Boolean,
        onTop: Boolean,
        onRight: Boolean,
        onBottom: Boolean,
    ) {
        outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape, onLeft, onTop, onRight, onBottom)
    }

    /*
     * Make custom square size to the view
     * */
    fun setSquareSizeEnabled(isSquareSizeEnabled: Boolean) {
        // Takes effect at the next measure pass, since no layout is requested here.
        this.isSquareSizeEnabled = isSquareSizeEnabled
    }
}

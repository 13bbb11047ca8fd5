/*
 * A single slideshow page that inflates its layout, keeps its image view and sets itself to fill
 * its parent in both directions.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBImageView

class VisualGrenadineSlideshowCell : RelativeLayout {

    private val ID: Int = R.layout.visual_slideshow_cell

    val mImageView: GBImageView

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this, true)
        this.mImageView = findViewById(R.id.visual_slideshow_cell_imageview)
        // Setting these params in the constructor makes the cell fill the page even when it is
        // created in code without params, and a parent can still replace them later.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }

}

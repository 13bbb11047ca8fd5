/*
 * Inflates the classic collection-list cell into this RelativeLayout and keeps references to its
 * container, thumbnail, title and bottom separator. Each of the three constructors binds the same
 * four children, so any of them may be used. Callers then fill a UIParams and pass it to initUI.
 * initUI pushes direction, background color, title font, separator color and thumbnail corner
 * radius onto those children.
 */
package com.obvizo.v2.commerce.core.collections.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.commerce.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.RoundedImageViewV2
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.SettingsConstants

class CollectionListClassicView : RelativeLayout {

    /**
     * Container view.
     */
    var viewContainer: GBLinearLayout

    /**
     * ImageView.
     */
    var imageView: RoundedImageViewV2

    /**
     * Title TextView.
     */
    var titleTextView: GBTextView

    /**
     * Separator view.
     */
    var separatorView: View

    /**
     * UI parameters class for CollectionListClassicView.
     */
    class UIParams : BaseUIParameters() {
        /**
         * Only UIParams itself can assign this. At its default of 0, which is a fully transparent
         * ARGB value, initUI gives the cell no visible background.
         */
        var listBackgroundColor = 0
            private set
        var thumbFormat: SettingsConstants.ThumbFormat = SettingsConstants.ThumbFormat.SQUARE
        var separatorColor = Color.WHITE
        /**
         * Must be set before initUI, which reads it on every call; reading an unset lateinit
         * throws UninitializedPropertyAccessException.
         */
        lateinit var titleFont: GBSettingsFont
        var mIsRtl = false
    }

    constructor(context: Context?) : super(context) {
        // Passing attachToRoot as true makes the inflated views children of this layout, which is
        // why the findViewById calls that follow can resolve them.
        LayoutInflater.from(context).inflate(R.layout.commerce_collection_list_classic_cell, this, true)
        viewContainer = findViewById(R.id.view_container)
        imageView = findViewById(R.id.view_image)
        titleTextView = findViewById(R.id.view_title)
        separatorView = findViewById(R.id.view_separator_bottom)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.commerce_collection_list_classic_cell, this, true)
        viewContainer = findViewById(R.id.view_container)
        imageView = findViewById(R.id.view_image)
        titleTextView = findViewById(R.id.view_title)
        separatorView = findViewById(R.id.view_separator_bottom)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.commerce_collection_list_classic_cell, this, true)
        viewContainer = findViewById(R.id.view_container)
        imageView = findViewById(R.id.view_image)
        titleTextView = findViewById(R.id.view_title)
        separatorView = findViewById(R.id.view_separator_bottom)
    }

    /**
     * Can be called again on the same view, because each call overwrites every property it
     * touches, so nothing from a previous params object carries over.
     */
    fun initUI(uiParams: UIParams) {
        // For horizontal reversed support
        viewContainer.setIsRtl(uiParams.mIsRtl)
        setBackgroundColor(uiParams.listBackgroundColor)
        titleTextView.setGBSettingsFont(uiParams.titleFont)
        separatorView.setBackgroundColor(uiParams.separatorColor)
        // Only CIRCLE gets a radius of 1.0f; SQUARE and any other format fall back to 0.0f.
        when (uiParams.thumbFormat) {
            SettingsConstants.ThumbFormat.SQUARE -> imageView.setImageRadius(0.0f)
            SettingsConstants.ThumbFormat.CIRCLE -> imageView.setImageRadius(1.0f)
            else -> imageView.setImageRadius(0.0f)
        }
    }
}

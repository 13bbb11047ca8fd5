/*
 * An abstract horizontally-sized list cell that inflates an image slideshow and a content
 * container into the base cell's content area, then styles them from a generic UI parameters
 * object. Its width is derived from the screen width, and the slideshow width is derived from that
 * cell width. initUI sizes the cell, pads its content, and configures the slideshow's size,
 * direction, shape and click forwarding. The shape, border and shadow overrides decide whether
 * styling goes on the whole cell or only on the thumbnail. Subclasses can override the ratio hooks
 * to choose which thumbnail formats keep their aspect ratio.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.CommonListSlideshowCell
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell
import com.obvizo.v2.data.SettingsConstants

abstract class WVisualGrenadineCell2<T: GrenadineWidgetUIParams>: WidgetGrenadineCommonCell<T> {

    private val ID = R.layout.widget_visual_grenadine_cell2

    lateinit var mSlideshow : WVisualGrenadineSlideshow2
    lateinit var mContentContainer: GBLinearLayout

    open val cellWidth: Int
        get() {
            // Example: on a 1080 px screen with cellSpacing 20 and both margins 16, this gives 756
            // + 20 - 32 = 744; the fractional result is truncated by toInt().
            return (UiUtils.getScreenWidth(context) * 0.7 + uiParameters.cellSpacing - uiParameters.mMarginLeft - uiParameters.mMarginRight).toInt()
        }

    /**
     * Removes half the spacing and the padding on both sides, which matches the padding set in
     * initUI. Example: 744 - 10 - 2*12 = 710 with cellPadding 12.
     */
    protected open val slideShowWidth: Int get() = cellWidth - uiParameters.cellSpacing / 2 - uiParameters.cellPadding * 2


    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        // The layout is attached to the base class's cellContent rather than to this view, so the
        // lookups below find views nested inside it.
        LayoutInflater.from(context).inflate(ID, this.cellContent, true)
        mSlideshow = findViewById(R.id.visual_cell_slideshow)
        mContentContainer = findViewById(R.id.visual_cell_content_container)
    }

    override fun initUI(uiParams: T) {
        super.initUI(uiParams)
        // Layout params must already be set on this cell when initUI runs, because only their
        // width is changed here.
        layoutParams.width = cellWidth
        cellContent.setPadding(uiParams.cellPadding, uiParams.cellPadding, uiParams.cellPadding, uiParams.cellPadding)
        mContentContainer.setIsRtl(uiParams.mIsRtl)
        with(mSlideshow) {
            // The slideshow is sized before its own initUI, so its inner list gets the same width
            // and height through the slideshow's setLayoutParams override.
            applyThumbFormat(uiParams)
            setIsRtl(uiParams.mIsRtl)
            setSettingsShape(uiParams.mThumbShape)
            // A tap on the slideshow is forwarded as a click on the whole cell
            mSlideshow.initUI(slideShowClickListener = {_ -> this@WVisualGrenadineCell2.performClick()}, slideshowUIParameters = getSlideshowUIParams(uiParams))
            // Stops the inner RecyclerView from taking part in nested scrolling with enclosing
            // scrolling views.
            mSlideshow.recyclerView.isNestedScrollingEnabled = false
        }

        setBgColor(Color.TRANSPARENT)
    }

    override fun applyShape() {
        // The cell background shape comes from mBackgroundShape in every case; shapeOnCell only
        // chooses between a default card shape and no card shape.
        val cardBgShape = if (uiParameters.shapeOnCell){
            GBBackgroundShapeInfo()
        }else{
            GBBackgroundShapeInfo.getAsNoShape()
        }

        manageCellShape(uiParameters.mBackgroundShape, cardBgShape)
    }

    override fun applyBorder() {
        manageCellBorder(uiParameters.cellBorder)
    }

    override fun applyShadow() {
        // Both shadows are cleared first, so switching between cell and thumbnail mode leaves no
        // stale shadow. If both flags are set, shadowOnCell wins. A null or disabled shadow leaves
        // both views without a shadow.
        mSlideshow.setVirtualShadow(null)
        cellBackgroundView.setVirtualShadow(null)
        if(uiParameters.mShadow != null && uiParameters.mShadow.isEnabled){
            if(uiParameters.shadowOnCell){
                manageCellShadow(uiParameters.mShadow,uiParameters.mBackgroundShape)
            }else if(uiParameters.shadowOnThumb){
                mSlideshow.setSettingsShadow(uiParameters.mShadow, uiParameters.mThumbShape)
            } }
    }

    /**
     * By default 4:3 and golden ratio are honoured and wide is not. When a hook returns false,
     * that format falls back to a square thumbnail.
     */
    protected open fun hasThumbRatio43(): Boolean = true
    protected open fun hasThumbRatioGolden(): Boolean = true
    protected open fun hasThumbRatio169(): Boolean = false

    open fun applyThumbFormat(uiParams: T) {
        val newWidth = slideShowWidth
        with(mSlideshow.layoutParams) {
            this.width = newWidth
            // Example with newWidth 710: RATIO_43 gives 533, GOLDEN_RATIO gives 438, WIDE gives
            // 398 only if hasThumbRatio169 is true, and any other format gives 710.
            this.height = when(uiParams.mThumbFormat) {
                SettingsConstants.ThumbFormat.RATIO_43 -> if (hasThumbRatio43()) (newWidth / 1.33).toInt() else newWidth
                SettingsConstants.ThumbFormat.GOLDEN_RATIO -> if (hasThumbRatioGolden()) (newWidth / 1.618).toInt() else newWidth
                SettingsConstants.ThumbFormat.WIDE -> if (hasThumbRatio169()) (newWidth / 1.78).toInt() else newWidth
                else -> newWidth
            }
            // The params are reassigned, not only mutated, so the slideshow's setLayoutParams
            // override runs and copies the size to its RecyclerView.
            mSlideshow.layoutParams = this
        }
    }

    open fun getSlideshowUIParams(uiParams: T): CommonListSlideshowCell.CommonSlideshowCellUIParameters {
        // Only the section id from uiParams feeds the slideshow parameters.
        return CommonListSlideshowCell.CommonSlideshowCellUIParameters().generateParameters(uiParams.mSectionId)
    }

    override fun applyParentsClips() {
        // Passes false for clipping on the slideshow's ancestors, stopping at the parent view, or
        // at this cell when the parent is not a View.
        GBUiUtils.setParentsClipsUntil(mSlideshow, false, if (parent is View) parent as View else this)
    }

}

/*
 * Base view for list cells. The constructor inflates a shared layout into this frame, and
 * subclasses fill its content area, divider and background view. The three child views are looked
 * up lazily on first use, so they resolve only after inflation has attached them. initUI applies
 * direction and divider color from a parameters object. The other setters forward padding,
 * visibility, shape, shadow, color and border to the content or background child.
 */
package com.obvizo.v2.core.common.views.cells

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

/**
 * Abstract base class for common cells
 */
abstract class CommonCell3<T : CommonListCellBaseUIParameters> : FrameLayout {

    /**
     * Layout inflated into this frame by the constructor; it must contain the cell_content,
     * cell_divider and cell_background ids that the lazy fields cast.
     */
    private val LAYOUT_ID = R.layout.common_cell3

    // View Attributes

    val mCellContent: GBConstraintLayout by lazy {
        findViewById(R.id.cell_content) as GBConstraintLayout
    }

    val mCellDivider: View by lazy {
        findViewById(R.id.cell_divider)
    }

    val mCellBackground: GBBackgroundViewV2 by lazy {
        findViewById(R.id.cell_background) as GBBackgroundViewV2
    }

    // Constructors
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Set LayoutParams
        if (attrs == null) {
            // Only views built from code get default params, filling the parent's width with
            // height taken from content; XML-inflated cells keep the params from their attributes.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // With clipping off, children may draw outside this frame's bounds and its padding area.
        clipChildren = false
        clipToPadding = false

        // Build content from view
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated views become children of this frame.
        inflater?.inflate(LAYOUT_ID, this, true)
    }

    /**
     * Open so subclasses can extend setup with their own parameters type T.
     */
    open fun initUI(uiParameters: T) {
        mCellContent.setIsRtl(uiParameters.mIsRtl)
        mCellDivider.setBackgroundColor(uiParameters.mDividerColor)
    }

    fun setCustomPadding(left: Int, top: Int, right: Int, bottom: Int) {
        mCellContent.setPadding(left, top, right, bottom)
    }

    fun setCustomPadding(padding: Int) {
        mCellContent.setPadding(padding, padding, padding, padding)
    }

    /**
     * The gutter dimension is converted to whole pixels and applied equally on all four sides of
     * the content area.
     */
    fun setGutterPadding() {
        val gutterSize = resources.getDimensionPixelOffset(R.dimen.common_gutter)
        setCustomPadding(gutterSize, gutterSize, gutterSize, gutterSize)
    }

    // Public methods
    fun showCellSeparator(show: Boolean) {
        mCellDivider.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The shape info defaults to a new default instance and is set before the shape itself.
     */
    fun applyCellShape(shape: GBSettingsShape, shapeInfo: GBBackgroundShapeInfo = GBBackgroundShapeInfo()) {
        mCellBackground.setBackgroundShapeInfo(shapeInfo)
        mCellBackground.setSettingsShape(shape)
    }

    fun applyShadowCellShadow(shadow: GBSettingsShadow, shape: GBSettingsShape) {
        mCellBackground.setSettingsShadow(shadow, shape)
    }

    fun setCellBackgroundColor(backgroundColor: Int) {
        mCellBackground.setBgColor(backgroundColor)
    }

    open fun setCellBorderColor(borderColor: Int, borderSize: Int) {
        mCellBackground.setBorderColor(borderColor)
        mCellBackground.setBorderSize(borderSize)
    }

    /**
     * Unlike setCustomPadding, this pads the outer frame and not the content area, changing only
     * the top and keeping the other three sides.
     */
    fun applyCellTopSpacing(spacing: Int) {
        setPadding(paddingLeft, spacing, paddingRight, paddingBottom)
    }
}

/*
 * Binds rows built from CommonCell3 views and applies shared styling rules on top of the binding
 * each subclass does. On init it sizes the row to full width and insets the divider by the common
 * gutter. It then lets the subclass bind its UI and, if the subclass opts in, picks between cell
 * styling and a thumbnail shadow based on the UI parameters. On each refresh the subclass binds
 * first and the shared spacing and separator rules run after it. Two abstract flags choose which
 * shared rules apply, and subclasses expose the thumbnail shadow view.
 */
package com.obvizo.v2.core.common.indicators

import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.cells.CommonCell3
import kotlin.math.max

abstract class CommonCell3Indicator<ViewType : CommonCell3<UIParametersType>, ObjectDataType : Any, UIParametersType : CommonListCellBaseUIParameters>(dataObject: ObjectDataType) : GBRecyclerViewIndicator<ViewType, ObjectDataType, UIParametersType>(dataObject) {

    /**
     * Pixel offset read once per instance from the common gutter dimension and applied to both
     * sides of the divider.
     */
    private var separatorHorizontalMargin = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_gutter)

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<ViewType>, uiParameters: UIParametersType) {
        gbRecyclerViewHolder.view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val mCellDivider = gbRecyclerViewHolder.view.mCellDivider
        val localparams = mCellDivider.layoutParams as ViewGroup.MarginLayoutParams
        localparams.marginEnd = separatorHorizontalMargin
        localparams.marginStart = separatorHorizontalMargin
        mCellDivider.layoutParams = localparams
        // Runs before the shared rules, so those rules override any separator, background or
        // shadow the subclass sets.
        initCellUI(gbRecyclerViewHolder, uiParameters)
        if (shouldApplyCommonMarginsShapeAndShadowRules()){
            gbRecyclerViewHolder.view.run {
                // With horizontal margins the separator is hidden and the cell takes the
                // configured background color and shape itself.
                if (uiParameters.hasHorizontalMargins()){
                    showCellSeparator(false)
                    val mCellBackgroundColor = uiParameters.mCellBackgroundColor
                    setCellBackgroundColor(mCellBackgroundColor)
                    val mBackgroundShape = uiParameters.mBackgroundShape
                    applyCellShape(mBackgroundShape)
                    val mBorderColor = uiParameters.mBorderColor
                    // A zero (transparent) border color together with a zero background gives the
                    // cell nothing to outline, so the shadow goes on the thumbnail instead.
                    if (mBorderColor != 0 || mCellBackgroundColor != 0){
                        setCellBorderColor(mBorderColor, uiParameters.mBorderSize)
                        val mShadow = uiParameters.mShadow
                         applyShadowCellShadow(mShadow, mBackgroundShape)
                    }
                    else{
                        applyShadowOnThumb(gbRecyclerViewHolder, uiParameters)
                    }
                }
                else{
                    applyShadowOnThumb(gbRecyclerViewHolder, uiParameters)
                }
            }
        }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<ViewType>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: UIParametersType, position: Int, columnPosition: Int) {
        refreshCellUI(viewHolder, adapter, uiParameters, position, columnPosition)
        if (shouldApplyCommonSpacingAndDividerRules()){
            viewHolder.view.run {
                val hasHorizontalMargins = uiParameters.hasHorizontalMargins()
                if (hasHorizontalMargins){
                    // Every row except the first gets a top gap equal to the larger of half a
                    // gutter and the left margin. For example, with a half gutter of 8 px and a
                    // left margin of 12, the gap is 12; the first row gets 0.
                    applyCellTopSpacing(if (position != 0) max(resources.getDimensionPixelSize(R.dimen.common_half_gutter), uiParameters.mMarginLeft) else 0)
                    showCellSeparator(false)
                }
                else{
                    // Without margins, rows are split by the divider, which is hidden only on the
                    // last item so no line follows the final row.
                    showCellSeparator((position != adapter.getGBItemsCount() - 1))
                }
            }
        }

    }

    private fun applyShadowOnThumb(gbRecyclerViewHolder: GBRecyclerViewHolder<ViewType>, uiParams: UIParametersType){
        // Sets the thumbnail shape before the shadow that is drawn with it; nothing happens when
        // the subclass returns no shadow view.
        getThumbnailShadow(gbRecyclerViewHolder)?.setSettingsShape(uiParams.mThumbShape)
        getThumbnailShadow(gbRecyclerViewHolder)?.setSettingsShadow(uiParams.mShadow, uiParams.mThumbShape)
    }

    abstract fun shouldApplyCommonSpacingAndDividerRules(): Boolean

    abstract fun shouldApplyCommonMarginsShapeAndShadowRules(): Boolean

    abstract fun initCellUI(gbRecyclerViewHolder: GBRecyclerViewHolder<ViewType>, uiParameters: UIParametersType)

    abstract fun refreshCellUI(viewHolder: GBRecyclerViewHolder<ViewType>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: UIParametersType, position: Int, columnPosition: Int)

    abstract fun getThumbnailShadow(gbRecyclerViewHolder: GBRecyclerViewHolder<ViewType>): GBBackgroundViewV2?
}

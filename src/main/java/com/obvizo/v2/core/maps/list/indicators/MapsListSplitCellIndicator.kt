/*
 * Binds one GBMaps item to a MapsListSplitCell row, filling the title, a templated subtitle, the
 * address, the distance and an optional thumbnail. The row's position in the adapter also decides
 * its borders, divider and top padding. The title and subtitle share a fixed budget of text lines
 * through a TextLinesLimiter built on each refresh. getViewCell and initCell create and style the
 * view once, and refreshCell runs on every bind.
 */
package com.obvizo.v2.core.maps.list.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler.TextLinesLimiterBuilder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.bottomsheet.GBBottomSheet
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.views.MapsListSplitCell
import com.obvizo.v2.core.maps.list.views.MapsListSplitCell.MapsListSplitCellUIParams
import com.obvizo.v2.data.Settings

class MapsListSplitCellIndicator(item: GBMaps) : GBRecyclerViewIndicator<MapsListSplitCell, GBMaps, MapsListSplitCellUIParams>(item) {
    /**
     * Total lines the limiter shares between the title and the subtitle.
     */
    private val TOTAL_TEXT_LINES = 4
    override fun getViewCell(context: Context, parent: ViewGroup?): MapsListSplitCell {
        return MapsListSplitCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<MapsListSplitCell>, uiParameters: MapsListSplitCellUIParams) {
        gbRecyclerViewHolder.view.initUI(uiParameters)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<MapsListSplitCell>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: MapsListSplitCellUIParams, position: Int, columnPosition: Int) {
        val cell = viewHolder.view
        if (getObjectData().isAvailableForSubscription)
            // Subscription items pass the title font size to the premium overload; other items use
            // the title-only overload.
            cell.itemTitleView.configurePremiumItem(uiParameters.mTitleFont.size, getObjectData().title)
        else
            cell.itemTitleView.configurePremiumItem(getObjectData().title)

        // Same subtitle rule as the visual cell: it needs mShowInfos, a valid section template and
        // a valid string after tag replacement, or it is hidden.
        val template = Settings.getGbsettingsSectionsInfosTemplate(uiParameters.mSectionId)
        if (uiParameters.mShowInfos && Utils.isStringValid(template)) {
            val stringToDisplay = getObjectData().replaceTagsInString(template)
            if (Utils.isStringValid(stringToDisplay)) {
                cell.subtitle.visibility = View.VISIBLE
                cell.subtitle.text = stringToDisplay
            } else
                cell.subtitle.visibility = View.GONE
        } else {
            cell.subtitle.visibility = View.GONE
        }

        if (uiParameters.mShowAddress) {
            if (Utils.isStringNonNull(getObjectData().address)) {
                cell.addressContainer.visibility = View.VISIBLE
                // The address row gets a "location" settings icon tinted with the text font
                // colour, together with the address text.
                cell.address.configureCustomItem(22, UiUtils.generateSettingsColoredIconBitmap("location",
                        uiParameters.mTextFont.getColor()), getObjectData().address)
            } else {
                cell.addressContainer.visibility = View.GONE
            }

        }

        // Distance shows only with a valid distance string and no section disable flag, and never
        // for subscription items that lack the full version.
        if (Utils.isStringValid(getObjectData().getDistanceString()) && !Settings.getGbsettingsSectionDistancedisabled(uiParameters.mSectionId)) {
            if (getObjectData().isAvailableForSubscription && !getObjectData().isFullVersion) {
                cell.distance.visibility = View.GONE
            }else {
                cell.distance.visibility = View.VISIBLE
                cell.distance.text = getObjectData().distanceString
            }
        }else {
            cell.distance.visibility = View.GONE
        }

        // Share the available text lines between the title and the subtitle
        val textLimiter = TextLinesLimiterBuilder()
                .setObservedView(cell)
                .addRule(cell.itemTitleView.titleView, 0, 3)
                .setMaxLines(TOTAL_TEXT_LINES)
        // The title rule is always registered, but the subtitle rule only when the subtitle is not
        // GONE, so a hidden subtitle is left out of the limiter.
        if (cell.subtitle.visibility != View.GONE) {
            textLimiter.addRule(cell.subtitle, 1, 2)
        }
        // build() runs only after every rule has been added, so the visibility-dependent subtitle
        // rule is included.
        textLimiter.build()


        // The large thumbnail for the screen density loads into the icon only when mShowThumb is
        // set, with the default bitmap passed along.
        if(uiParameters.mShowThumb)
            DataManager.instance().loadItemImage(getObjectData().getLargeThumbnailByDensity(), cell.icon, uiParameters.mDefaultBitmap)

        // Left and right borders follow positive side margins; the top border is drawn only on row
        // 0 and the bottom border only on the last row. With 5 items and positive top and bottom
        // margins, row 0 gets the top border, row 4 the bottom border, and rows 1–3 neither.
        cell.showBorders(uiParameters.mMarginLeft > 0,
                uiParameters.mMarginTop > 0 && position == 0,
                uiParameters.mMarginRight > 0,
                uiParameters.mMarginBottom > 0 && position == adapter.gbItemsCount - 1)
        // Every row except the last gets a divider; with 5 items, rows 0–3 show one.
        cell.showDivider(position != adapter.gbItemsCount - 1)
        // The first row adds GBBottomSheet.grappleHeight on top of the common padding; every other
        // row uses the common padding alone.
        if (position == 0) {
            cell.customTopPadding = GBBottomSheet.grappleHeight + cell.resources.getDimensionPixelOffset(R.dimen.common_padding)
        } else {
            cell.customTopPadding = cell.resources.getDimensionPixelOffset(R.dimen.common_padding)
        }
    }

    override fun getUIParameters(sectionId: String): MapsListSplitCellUIParams {
        return MapsListSplitCellUIParams().generateParameters(sectionId)
    }
}

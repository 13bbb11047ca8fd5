/*
 * Binds one visual shortcut entry of a navigation widget to a grid cell that shows an icon, a
 * title and a subtitle. getViewCell creates the cell, getUIParameters reads its per-widget
 * settings, and initCell applies fonts and padding. refreshCell then fills in the link's text and
 * icon and aligns the content. Items the loader adds only as filler, which have no id, keep their
 * space in the grid but show no background.
 */
package com.obvizo.v2.core.widgets.navigation.indicators

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.widgets.GBWidgetGrenadineGridIndicator
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualShortcutCell
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualShortcutCell.WListNavigationVisualShortcutCellUIParameters
import com.obvizo.v2.data.SettingsConstants

class GBWidgetListNavigationVisualShortcutIndicator(gbItem: GBWidgetItem) :
    GBWidgetGrenadineGridIndicator(gbItem) {

    /**
     * Returns the concrete cell type, so the casts in initCell and refreshCell expect this view.
     */
    public override fun getViewCell(
        context: Context,
        parent: ViewGroup
    ): WListNavigationVisualShortcutCell {
        return WListNavigationVisualShortcutCell(context)
    }

    /**
     * Parameters are built from the widget item's parent section id and widget id, not from the
     * sectionId argument, so every cell of one widget shares the same settings.
     */
    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        return WListNavigationVisualShortcutCellUIParameters().generateWidgetParameters(
            widgetItem.parentWidgetSectionId,
            widgetItem.widgetId
        )
    }

    /**
     * Narrows the base data to the navigation item the loader creates; any other item type fails
     * here with a ClassCastException.
     */
    override fun getObjectData(): GBWidgetListNavigation {
        return super.getObjectData() as GBWidgetListNavigation
    }

    /**
     * The base setup runs first, and then the cell gets its fonts, RTL flag and padding from the
     * widget parameters.
     */
    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<View>,
        uiParameters: CommonListCellBaseUIParameters
    ) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        (gbRecyclerViewHolder.view as WListNavigationVisualShortcutCell).initUI(
            uiParameters as WListNavigationVisualShortcutCellUIParameters
        )
    }

    /**
     * Runs on each bind, so every visibility and gravity is set in both branches; this keeps a
     * recycled view from keeping state from an earlier item.
     */
    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<View>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParameters: CommonListCellBaseUIParameters,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        // The cast allows null, so a holder with no view gets only the base refresh.
        val listNavigationVisualShortcutCell =
            viewHolder.view as WListNavigationVisualShortcutCell?
        if (listNavigationVisualShortcutCell != null) {
            val gbUiParameters =
                uiParameters as WListNavigationVisualShortcutCellUIParameters
            listNavigationVisualShortcutCell.mTvTitle.apply {
                text = objectData.gbLinkNavigation.title
                // Title and subtitle are hidden (GONE) whenever Utils.isStringValid rejects them,
                // so a missing description takes up no space.
                this.visibility =
                    if (Utils.isStringValid(objectData.gbLinkNavigation.title)) View.VISIBLE else View.GONE
            }
            listNavigationVisualShortcutCell.mTvSubtitle.apply {
                text = objectData.gbLinkNavigation.description
                this.visibility =
                    if (Utils.isStringValid(objectData.gbLinkNavigation.description)) View.VISIBLE else View.GONE
            }
            with(listNavigationVisualShortcutCell.mIvIcon) {
                // The icon shows only if both the icon and its image data exist; the bitmap is
                // generated with the configured icon color.
                if (objectData.gbLinkNavigation.icon != null) {
                    val imageData = objectData.gbLinkNavigation.icon.image
                    if (imageData != null) {
                        setImageBitmap(UiUtils.generateSettingsImageBitmap(imageData, gbUiParameters.mIconColor))
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                } else {
                    visibility = View.GONE
                }
            }

            // Only LEFT gives start alignment with vertical centering; every other value centers
            // the container and both texts.
            when (gbUiParameters.mHorizontalAlign) {
                SettingsConstants.HorizontalAlign.LEFT -> {
                    listNavigationVisualShortcutCell.mCellContainer.gravity =
                        Gravity.START or Gravity.CENTER_VERTICAL
                    listNavigationVisualShortcutCell.mTvTitle.gravity = Gravity.START
                    listNavigationVisualShortcutCell.mTvSubtitle.gravity = Gravity.START
                }
                else -> {
                    listNavigationVisualShortcutCell.mCellContainer.gravity = Gravity.CENTER
                    listNavigationVisualShortcutCell.mTvTitle.gravity = Gravity.CENTER
                    listNavigationVisualShortcutCell.mTvSubtitle.gravity = Gravity.CENTER
                }
            }
            // INVISIBLE, unlike GONE, keeps the filler cell's area, so the cell beside it still
            // fills only half the row.
            if (isFakeCell()) {
                listNavigationVisualShortcutCell.cellBackgroundView.visibility =
                    View.INVISIBLE
            } else {
                listNavigationVisualShortcutCell.cellBackgroundView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The loader's filler item is never given an id, and that is how it is told apart here.
     */
    private fun isFakeCell(): Boolean {
        return widgetItem.id == null
    }
}

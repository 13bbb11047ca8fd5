/*
 * Turns the stored shortcut elements of one widget into grid items two columns wide, and marks on
 * each one which corners, margins, paddings and borders apply. A single shortcut spans the full
 * width. When there is an odd number greater than one, a filler item completes the last row and
 * carries the bottom-right rounding. Clicking a real item opens its navigation link, and
 * notifyDataRefreshed signals when the rebuilt list is ready.
 */
package com.obvizo.v2.core.widgets.navigation.loaders

import android.content.Context
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.models.GBLinkNavigationElement
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation

class WidgetLoaderListNavigationVisualShortcut(
    context: Context,
    widgetId: String,
    listener: WidgetLoader.WidgetLoaderListener
) : WidgetLoaderNavigation(context, widgetId, listener) {

    override val displayType: Int
        get() = 114
    override val headerType: Int
        get() = 98

    override fun allowHeader(): Boolean {
        return true
    }

    override fun applyTopBorderToHeader(): Boolean {
        return true
    }

    /**
     * Clearing first makes a rebuild replace the items instead of adding to them.
     */
    override fun buildGBWidgetItems() {
        val shortCuts = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId)
        val isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)
        mWidgetItems.clear()
        val hasEvenNumberOfItems = shortCuts.size % 2 == 0
        val itemsCount = shortCuts.size
        shortCuts.forEachIndexed { index, linkNavigationElement ->
            val isLastItem = isItemPositionInLastRaw(index, itemsCount, 2)

            // Worked example with 3 shortcuts and no header: index 0 gets left and top corners,
            // index 1 gets top and right, and index 2 gets left and bottom. With 4 shortcuts,
            // index 2 also gets bottom corners because itemsCount - 2 is even, and index 3 gets
            // right and bottom. When a header is enabled, it supplies the top edge, so top
            // corners, margin and border are dropped.
            mWidgetItems.add(
                GBWidgetListNavigation.Builder(mWidgetId, 113)
                    .setGBLinkNavigation(linkNavigationElement)
                    .setIsUnique(shortCuts.size == 1)
                    .setSpanWidth(if (shortCuts.size == 1) 1f else 0.5f)
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    // ------------------ Corners ------------------
                    .setShouldApplyLeftCorners(index % 2 == 0)
                    .setShouldApplyTopCorners((index == 0 || index == 1) && !isHeaderEnabled)
                    .setShouldApplyRightCorners((index + 1) % 2 == 0 || shortCuts.size == 1)
                    .setShouldApplyBottomCorners(index == itemsCount - 1 || (index == itemsCount - 2 && hasEvenNumberOfItems))
                    // ------------------ Margins ------------------
                    .setShoulApplyMarginTop(index < 2 && !isHeaderEnabled)
                    .setShoulApplyMarginBottom(isLastItem)
                    // ------------------ Paddings ------------------
                    .setShouldApplyPaddingTop(index <= 1)
                    .setShouldApplyPaddingBottom(true)
                    // ------------------ Borders ------------------
                    .setShowBorderTop(index < 2 && !isHeaderEnabled)
                    .setShowBorderBottom(isLastItem)
                    // ------------------ IDs ------------------
                    .setId(index.toString())
                    // ------------------Padding and separators ------------------
                    .setIsFirstItem((index == 0 || shortCuts.size == 1) && !isHeaderEnabled)
                    .setIsLastItem((index == itemsCount - 1 && hasEvenNumberOfItems) || shortCuts.size == 1)
                    .setIsFirstColumn(index % 2 == 0)
                    .setIsLastColumn(((index + 1) % 2 == 0) || shortCuts.size == 1)
                    .setClickListener { v ->
                        GBLinkNavigationController.openLinkNavigation(
                            mContext,
                            linkNavigationElement.link,
                            false
                        )
                    }
                    .build()
            )
        }

        // With 3 items, index 2 sits alone in the last row. This half-width empty item takes the
        // right slot and the bottom-right corners. No id is set, so the indicator hides its
        // background.
        if (!hasEvenNumberOfItems && shortCuts.size > 1) {
            mWidgetItems.add(
                GBWidgetListNavigation.Builder(
                    mWidgetId,
                    113
                ).setGBLinkNavigation(GBLinkNavigationElement())
                    .setSpanWidth(0.5f)
                    .setShoulApplyMarginBottom(true)
                    .setShouldApplyBottomCorners(true)
                    .setShouldApplyRightCorners(true)
                    .setShouldApplyPaddingTop(true)
                    .setShouldApplyPaddingBottom(true)
                    .setShowBorderBottom(true)
                    .setIsLastItem(true)
                    .setIsLastColumn(true)
                    .build()
            )
        }
        notifyDataRefreshed()
    }

}

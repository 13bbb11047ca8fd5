/*
 * Shows an event as a condensed header row in a recycler list. getViewCell creates the
 * EventListCondensedHeaderCell, initCell styles it from the UI parameters, and refreshCell fills
 * in the event's condensed date text. getUIParameters builds the section's parameters, the type
 * initCell and refreshCell take, and sharpens the background corners when the cell has no
 * horizontal margins.
 */
package com.obvizo.v2.core.events.list.indicator

import android.content.Context
import android.view.ViewGroup
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.utils.EventUtils
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.views.EventListCondensedHeaderCell
import com.obvizo.v2.core.events.list.views.EventListCondensedHeaderCell.EventListCondensedHeaderCellUIParameters

class EventListCondensedHeaderIndicator(item: GBEvent)
    : GBRecyclerViewIndicator<EventListCondensedHeaderCell, GBEvent, EventListCondensedHeaderCellUIParameters>(
    item) {

    override fun getViewCell(context: Context, parent: ViewGroup): EventListCondensedHeaderCell {
        return EventListCondensedHeaderCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<EventListCondensedHeaderCell>, uiParameters: EventListCondensedHeaderCell.EventListCondensedHeaderCellUIParameters) {
        gbRecyclerViewHolder.view.initUI(uiParameters)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<EventListCondensedHeaderCell>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: EventListCondensedHeaderCellUIParameters, position: Int, columnPosition: Int) {
        val cell = viewHolder.view
        // The header text is built from objectData and the section's bullet display mode, so the
        // same event can read differently per section.
        cell.mCellDate.text = EventUtils.getHeaderCondensedText(objectData, uiParameters.mBulletDisplay)
        // An empty listener makes the cell clickable while a tap does nothing.
        cell.setOnClickListener {  }
    }

    override fun getUIParameters(sectionId: String): EventListCondensedHeaderCellUIParameters {
        // generateParameters fills a fresh parameter object from the section id's settings before
        // the corner shape is adjusted.
        val uiParameters = EventListCondensedHeaderCellUIParameters().generateParameters(sectionId)
        //Make background corners sharp if no horizontal margins
        if (!uiParameters.hasHorizontalMargins())
            uiParameters.mBackgroundShape.type = GBUIShape.ShapeType.SHARP
        return uiParameters
    }
}

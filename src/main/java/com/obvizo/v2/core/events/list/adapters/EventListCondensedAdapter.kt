package com.obvizo.v2.core.events.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.utils.EventUtils
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.indicator.EventListCondensedHeaderIndicator
import com.obvizo.v2.core.events.list.indicator.EventListCondensedIndicator
import com.obvizo.v2.data.Settings

/**
 * This adapter handles the condensed style of Events section list.
 */
class EventListCondensedAdapter(
        c: Context,
        sectionId: String?,
        private val subsectionIndex: Int) : GBBaseRecyclerAdapter<GBEvent>(c, sectionId) {

    /**
     * A null list adds nothing and also skips the clean, so existing rows stay even when
     * cleanListBefore is true.
     */
    override fun addListData(listData: List<GBEvent>?, cleanListBefore: Boolean) {
        val list = mutableListOf<GBRecyclerViewIndicator<*, *, *>>()

        // Creates indicators list by adding header and content cells
        listData?.run {
            // Each group yields a header built from its first event, followed by its events, so
            // every group must hold at least one event.
            EventUtils.getEventsByGroup(listData, Settings.getGbsettingsSectionsBulletDisplay(mSectionId),
                    Settings.getGbsettingsSectionsRepeatevents(mSectionId))
                    .values.forEach { eventsOfGroup ->
                        // Add header data
                        list.add(EventListCondensedHeaderIndicator(eventsOfGroup[0]))
                        // In a group of three events, only index 2 gets mIsLastInGroup set.
                        eventsOfGroup.forEachIndexed { index, event ->
                            list.add(EventListCondensedIndicator(event).apply {
                                // Marks whether the current event is the last element in the events list of the current group
                                mIsLastInGroup = eventsOfGroup.size == (index + 1)
                            })
                        }
                    }

            addGBListIndicators(list, cleanListBefore)
        }
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}

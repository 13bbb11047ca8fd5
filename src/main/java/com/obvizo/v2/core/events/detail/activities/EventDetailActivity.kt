/*
 * Shows a list of events as swipeable pages, starting on the page of the event that was tapped.
 * onCreate reads the section id, the event list and the start position from the intent extras. It
 * builds a ViewPager2 with an inline adapter that fills one event_detail_page layout per event.
 * The adapter reads mEvents and mSectionId, so both must be set before the pager binds any page.
 * whenText turns an event's dates into the subtitle line.
 */
package com.obvizo.v2.core.events.detail.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.EventUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.data.Settings
import java.text.DateFormat

/**
 * The events of a list, one page each, opened on the event that was tapped
 * (NavigationAndDetailsFactory.createEventDetailIntent): title, when, where, and the ticket
 * shop's link when the event has one and the section shows the buy button.
 */
class EventDetailActivity : AppCompatActivity() {

    lateinit var mSectionId: String
    lateinit var mEvents: List<GBEvent>
    lateinit var mPager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `!!` throws when the intent has no section id, so this activity can only be opened
        // with that extra.
        mSectionId = intent.getStringExtra(NavigationAndDetailsFactory.EXTRA_SECTION_ID)!!
        // The cast throws if the extra is missing or is not a List. Elements that are not GBEvent
        // are dropped, and pages are indexed on the filtered list.
        mEvents = (intent.getSerializableExtra(NavigationAndDetailsFactory.EXTRA_ITEMS) as List<*>).filterIsInstance<GBEvent>()
        mPager = ViewPager2(this)
        mPager.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId))
        // There is one view type, and each page inflates its own event_detail_page. Views are
        // looked up again on every bind, because holders are reused across positions.
        mPager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.event_detail_page, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val event = mEvents[position]
                val page = holder.itemView
                // If the image fails to load, the header view is hidden instead of left empty.
                GBImageLoader.init().url(event.largeThumbnailByDensity).hideViewIfFails().displayInto(page.findViewById<GBImageView>(R.id.event_detail_banner_image_header)).loadImage()
                val title = page.findViewById<GBTextView>(R.id.event_detail_cover_event_title)
                title.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId))
                title.text = event.title
                val date = page.findViewById<GBTextView>(R.id.event_detail_cover_event_subtitle)
                date.setGBSettingsFont(Settings.getGbsettingsSectionsDatefont(mSectionId))
                date.text = whenText(event)
                val address = page.findViewById<GBTextView>(R.id.event_detail_cover_event_address)
                address.setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(mSectionId))
                address.text = event.address
                val button = page.findViewById<Button>(R.id.event_detail_cover_event_button)
                button.text = Languages.getBuyTicket()
                // Both conditions must hold. For example, an event whose shopUrl is "" gets no
                // button even when the section enables buy buttons.
                button.visibility = if (!event.shopUrl.isNullOrEmpty() && Settings.getGbsettingsSectionsBuyButtonEnabled(mSectionId)) View.VISIBLE else View.GONE
                // The listener is set even while the button is hidden. It captures this bind's
                // event, so a reused page opens the link of its current event.
                button.setOnClickListener { GBLinksManager.instance().processLink(this@EventDetailActivity, event.shopUrl, mSectionId, false) }
            }

            override fun getItemCount(): Int = mEvents.size
        }
        // The start position defaults to 0 when the extra is absent. ViewPager2 clamps it to the
        // adapter's range, so -1 lands on the first page. Passing false jumps straight there
        // without a scroll animation.
        mPager.setCurrentItem(intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_POSITION, 0), false)
        setContentView(mPager)
        title = Settings.getGbsettingsSectionsTitle(mSectionId)
    }

    /**
     * "All day" for an event of one whole day, else its start and, when it has one, its end.
     */
    private fun whenText(event: GBEvent): String {
        if (EventUtils.isEventAllDayAndSingleDay(event)) {
            return Languages.getEventsAllDay()
        }
        // Medium date with short time, in the device's default locale.
        val format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
        // A null start or end is left out. With both dates you get "start - end", with one date
        // just that date with no separator, and with neither an empty string.
        return listOfNotNull(event.dateObject, event.endDateObject).joinToString(" - ") { format.format(it) }
    }
}

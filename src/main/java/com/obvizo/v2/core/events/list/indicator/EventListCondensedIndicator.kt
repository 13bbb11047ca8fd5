/*
 * Binds one event into a condensed list row with an optional thumbnail, title, date or all-day
 * label, address and buy-ticket button. initCell applies the section's styling once per cell.
 * refreshCell then shows or hides each part based on the event's data and the UI parameters. It
 * finally sets the spacing and separators from the horizontal margins, the row's position in the
 * adapter and mIsLastInGroup. mIsLastInGroup is a public flag that defaults to false, so it must
 * be set before refreshCell runs for the group-end layout to take effect.
 */
package com.obvizo.v2.core.events.list.indicator

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.EventUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.views.EventListCondensedCell
import com.obvizo.v2.core.events.list.views.EventListCondensedCell.EventListCondensedCellUIParameters
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class EventListCondensedIndicator(item: GBEvent)
    : GBRecyclerViewIndicator<EventListCondensedCell, GBEvent, EventListCondensedCellUIParameters>(item) {

    //Whether this cell is the last item of its group
    var mIsLastInGroup: Boolean = false

    override fun getViewCell(context: Context, parent: ViewGroup): EventListCondensedCell {
        return EventListCondensedCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<EventListCondensedCell>, uiParameters: EventListCondensedCellUIParameters) {
        gbRecyclerViewHolder.view.initUI(uiParameters)

        //Set background transparent if no horizontal margins
        if (!uiParameters.hasHorizontalMargins())
            // This is done at cell setup, not per bind, so the transparent background stays for
            // every event later bound to this cell.
            gbRecyclerViewHolder.view.mCellBackgroundView.setBgColor(Color.TRANSPARENT)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<EventListCondensedCell>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: EventListCondensedCellUIParameters, position: Int, columnPosition: Int) {
        val cell = viewHolder.view

        //Thumbnail downloader
        if (uiParameters.mShowThumb) {
            // The thumbnail container is shown before loading starts and is hidden again only from
            // the failure callback.
            if (Utils.isStringValid(objectData.largeThumbnailByDensity)) {
                cell.getVisibleThumbBackgroundView(uiParameters).visibility = View.VISIBLE
                // Shows the default bitmap until the image arrives, reads through the cache and
                // keeps the image's original size.
                GBImageLoader.init().url(objectData.largeThumbnailByDensity).defaultBitmap(uiParameters.mDefaultBitmap).displayInto(
                    cell.getVisibleThumbView(uiParameters)).useCache().noResize().listener(object : ImageFileListener {
                    override fun onImageFileLoadSuccess(response: GBImageResponse) {}

                    override fun onImageFileLoadFailed(response: GBImageResponse) {
                        cell.getVisibleThumbBackgroundView(uiParameters).visibility = View.GONE
                    }

                    override fun onImageFileLoadStarted() {}

                }).loadImage()
            } else {
                // With no usable thumbnail URL the whole thumbnail background is removed rather
                // than left empty.
                cell.getVisibleThumbBackgroundView(uiParameters).visibility = View.GONE
            }
        }

        //Title
        val titleView = cell.mTitleTextView
        if (Utils.isStringNonNull(objectData.title)) {
            titleView.visibility = View.VISIBLE
            //Manage premium events title
            if (objectData.isAvailableForSubscription) {
                // Subscription events pass the title font size along with the title; other events
                // pass the title alone.
                titleView.configurePremiumItem(uiParameters.mTitleFont.size, objectData.title)
            } else {
                titleView.configurePremiumItem(objectData.title)
            }
        } else {
            titleView.visibility = View.GONE
        }

        //Time/date display
        if (uiParameters.mShowDate) {
            // The formatted hour is computed first and may be replaced by the all-day label below.
            var time = Utils.getEventFormattedHour(objectData, uiParameters.mBulletDisplay)

            cell.mDateContainer.visibility = View.VISIBLE

            //Handle all day event display
            if (EventUtils.isEventAllDayAndSingleDay(objectData) && uiParameters.mBulletDisplay != SettingsConstants.BulletDisplayType.HOUR) {
                cell.mDateIconView.visibility = View.VISIBLE
                time = Languages.getEventsAllDay()
            } else {
                cell.mDateIconView.visibility = View.GONE
            }

            // If no text is left, the whole date container is hidden, including the icon.
            if (Utils.isStringValid(time)) {
                cell.mDateTextView.text = time
            } else {
                cell.mDateContainer.visibility = View.GONE
            }
        }

        //Address display
        if (uiParameters.mShowAddress && Utils.isStringValid(objectData.address)) {
            cell.mAddressTextView.text = objectData.address
            cell.mAddressContainer.visibility = View.VISIBLE
        } else {
            cell.mAddressContainer.visibility = View.GONE
        }

        //Display button
        val actionButton = cell.mActionButton
        // The buy button needs both a shop URL on the event and the buy button enabled in the
        // section's settings.
        if (Utils.isStringValid(objectData.shopUrl) && Settings.getGbsettingsSectionsBuyButtonEnabled(uiParameters.mSectionId)) {
            actionButton.text = Languages.getBuyTicket()
            actionButton.visibility = View.VISIBLE
            actionButton.setOnClickListener {
                // The tap opens the event's shop URL through the links manager, using the cell's
                // context as the Activity.
                GBLinksManager.instance().processLink(cell.getContext() as Activity, objectData.shopUrl, uiParameters.mSectionId, false)}
        } else {
            actionButton.visibility = View.GONE
        }


        if (uiParameters.hasHorizontalMargins()) {
            //Add top spacing to the view, except for the first item
            var topSpacing = 0
            // The first row gets no top spacing. For example, with a minimum spacing of 8 px and
            // mMarginLeft of 24, any other row gets 24.
            if (position != 0) {
                //Avoid making spacing too small when margins are too tight
                topSpacing = Math.max(cell.resources.getDimensionPixelSize(R.dimen.event_condensed_cell_spacing_minimum),
                        uiParameters.mMarginLeft)
            }
            // Applied even when the spacing is zero, so the first row keeps no spacing from an
            // earlier binding.
            cell.applyCellTopSpacing(topSpacing)

            //Hide separators if horizontal margins set
            cell.showSeparator(false)
        } else {
            //Display separator if no horizontal margins and not last of list or group
            cell.showSeparator(position != adapter.gbItemsCount - 1 && !mIsLastInGroup)
        }

        //Add bottom spacing to the view for the last item of a group
        val bottomSpacing = if (mIsLastInGroup && position != adapter.gbItemsCount - 1)
            Math.max(cell.resources.getDimensionPixelOffset(R.dimen.event_condensed_cell_gutter), uiParameters.mMarginLeft * 2)
        else
            0
        cell.applyBottomSpacing(bottomSpacing)
    }

    override fun getUIParameters(sectionId: String): EventListCondensedCellUIParameters {
        // Unlike the header indicator, the generated parameters are returned unchanged.
        return EventListCondensedCellUIParameters().generateParameters(sectionId)
    }

}

package com.obvizo.v2.core.common.utils

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType
import org.apache.commons.lang3.time.DateUtils
import java.util.Calendar
import java.util.Date

object EventUtils {

    /**
     * Returns a LinkedHashMap containing list of events, divided by a certain type of
     * event display
     *
     * @param eventsList The list of GBEvent objects that we need to sort and group by day
     * @param bulletDisplayType
     * @param repeatEvents Do we need to repeat event from the day before to undefined date?
     */
    fun getEventsByGroup(eventsList: List<GBEvent>,
                         bulletDisplayType: BulletDisplayType,
                         repeatEvents: Boolean): Map<Date, List<GBEvent>>{

        // LinkedHashMap keeps groups in the order they are closed. Each key is the sortDateObject
        // of the last event in its group.
        val map = LinkedHashMap<Date, List<GBEvent>>()
        val eventslistTmp = ArrayList<GBEvent>()
        var eventlistRepeatAnterior = ArrayList<GBEvent>()
        val today = Date()
        // HOUR keeps the caller's order. Every other display type is sorted by sortDateObject
        // first.
        val sortedByDateEventList =
            if(bulletDisplayType == BulletDisplayType.HOUR) eventsList else eventsList.sortedBy { it.sortDateObject }
        for(event in sortedByDateEventList){
            // The first event opens the first group without any comparison.
            if(eventslistTmp.isEmpty()){
                eventslistTmp.add(event)
                continue
            }

            val latestEvent = eventslistTmp[eventslistTmp.size - 1]
            val eventDate = event.getDateObject(event.sortDate)

            // Events dated before or on today, or with the same whenString as the previous one,
            // stay in the current group
            var eventsBelongToTheSameDay = eventDate.before(today) || DateUtils.isSameDay(eventDate, today) || latestEvent.whenString.equals(event.whenString, ignoreCase = true)

            // If event bullet display is START_DATE, we need to check if all events are on the same day
            if(bulletDisplayType == BulletDisplayType.START_DATE)
                // For START_DATE this replaces the test above. Only a calendar-day match of
                // dateObject counts, and the past/today and whenString rules are ignored.
                eventsBelongToTheSameDay = DateUtils.isSameDay(event.dateObject, latestEvent.dateObject)

            // If event bullet display is set to "hour", we need to check if all events are on the same hour
            if(bulletDisplayType == BulletDisplayType.HOUR &&
                eventsBelongToTheSameDay &&
                eventDate.time != latestEvent.sortDateObject.time) {
                // For HOUR a group is also split when the sort time differs from the previous
                // event's, down to the millisecond.
                eventsBelongToTheSameDay = false
            }

            if(!eventsBelongToTheSameDay){

                if(repeatEvents){
                    // Events still running from earlier days are placed ahead of this group's own
                    // events.
                    eventslistTmp.addAll(0, eventlistRepeatAnterior)

                    // A copy is stored so that clearing eventslistTmp later does not empty the
                    // stored group.
                    map[latestEvent.sortDateObject] = ArrayList(eventslistTmp)

                    var dateCurent = Date(latestEvent.sortDateObject.time)
                    // Keeps the non-all-day events of this group that end after dateCurent on a
                    // later calendar day.
                    eventlistRepeatAnterior = getEventsToRepeat(eventslistTmp, dateCurent)

                    // 24 × 60 × 60 × 1000 = 86,400,000 ms. Adding it moves the time forward by 24
                    // hours, not to the next calendar date.
                    val millisecondsInOneDay: Long = 86400000
                    dateCurent.time += millisecondsInOneDay

                    val eventDay = event.getDateObject(event.sortDate)

                    // Adds one filler entry per day until nothing is left to repeat or the next
                    // event's day is reached. Example: group day D with an event ending on D+3
                    // gives fillers for D+1 and D+2. The end day itself fails
                    // weHaveToRepeatThisEvent.
                    while(eventlistRepeatAnterior.isNotEmpty() && !DateUtils.isSameDay(eventDay, dateCurent)){
                        map[dateCurent] = eventlistRepeatAnterior
                        // a new Date per day, so the key already in the map is not changed
                        dateCurent = Date(dateCurent.time + millisecondsInOneDay)
                        eventlistRepeatAnterior = getEventsToRepeat(eventlistRepeatAnterior, dateCurent)
                    }
                }
                else {
                    // now add the current list to the map with the date-key
                    map[latestEvent.sortDateObject] = ArrayList(eventslistTmp)
                }
                // and reset the current list to start a new one
                eventslistTmp.clear()
            }
            eventslistTmp.add(event)
        }

        // if the latest list isn't empty, adding it to the group
        if (!eventslistTmp.isEmpty()) {
            // The last group also receives carried events, but no filler days are added after it.
            if(repeatEvents){

                if(eventlistRepeatAnterior.isNotEmpty()){
                    eventslistTmp.addAll(0, eventlistRepeatAnterior)
                }

                // add the current list to the map with the date-key
                val latestEvent = eventslistTmp[eventslistTmp.size - 1]
                map[latestEvent.sortDateObject] = ArrayList(eventslistTmp)
            }
            else {
                // add the current list to the map with the date-key
                val latestEvent = eventslistTmp[eventslistTmp.size - 1]
                map[latestEvent.sortDateObject] = ArrayList(eventslistTmp)
            }
        }

        return map
    }

    private fun getEventsToRepeat(events: List<GBEvent>, refDate: Date): ArrayList<GBEvent> {
        val eventsToReport = ArrayList<GBEvent>()
        for(event in events){
            if(weHaveToRepeatThisEvent(event, refDate)){
                eventsToReport.add(event)
            }
        }
        return eventsToReport
    }

    /*
    On répet l'evenement que si la date et heure de fin sont postérieurs à la date de référence, sur un autre jour.
    L'evenement ne doit pas durer toute la journée, même si l'heure de fin et postérieure.
     */
    private fun weHaveToRepeatThisEvent(eventToReport: GBEvent, refDate: Date): Boolean {
        // All-day events never repeat onto following days.
        if(eventToReport.isAllDay)
            return false

        val dateEnd = eventToReport.getDateObject(eventToReport.endDate)

        // An end later on the same calendar day as refDate does not count.
        return (dateEnd.after(refDate) && !DateUtils.isSameDay(dateEnd, refDate))
    }

    /**
     * Returns the information string in the event header depending on the Bullet display
     * @param event - The event on which we want to display whenString
     * @param bulletDisplay - For which type of bullet we need to format the returned string
     */
    fun getHeaderCondensedText(event: GBEvent, bulletDisplay: BulletDisplayType): String {
        // Returns an empty string when the event has no dateObject.
        val eventDate = event.dateObject
        if(eventDate != null) {
            when (bulletDisplay) {
                BulletDisplayType.HOUR -> {
                    return if (event.isAllDay)
                        Languages.getEventsAllDay()
                    else
                        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR.dateFormat.format(eventDate)
                }

                BulletDisplayType.NOW_MENTION -> {
                    // Events that are current or start today show the "now" text. CURRENT_DATE
                    // shows today's date for them instead.
                    return if (Utils.isEventCurrentOrStartingToday(event))
                        Languages.getNow()
                     else
                        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3.dateFormat.format(eventDate)
                }

                BulletDisplayType.CURRENT_DATE -> {
                    return if(Utils.isEventCurrentOrStartingToday(event))
                        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3.dateFormat.format(Date())
                    else
                        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3.dateFormat.format(eventDate)
                }

                else -> return CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3.dateFormat.format(eventDate)
            }
        }

        return ""
    }


    /**
     * Removes the events that started and ended before today.
     * @param eventsList - List of items to filter.
     * @return List of gbevents whose start date or end date is not before today.
     */
    fun removeOldEvents(eventsList: List<GBItem>): List<GBEvent> {
        // The copy protects the caller's list from removeAt. The event objects themselves are
        // shared, so the all-day date rewrite below stays on them.
        val eventsMutableList = eventsList.toMutableList()

        //On récupère la date courante à 00h00 minutes et secondes.
        val date = Date()
        // Start of today (00:00:00.000) in the device's default time zone.
        val calToday = Calendar.getInstance()
        calToday.time = date
        calToday[Calendar.HOUR_OF_DAY] = 0
        calToday[Calendar.MINUTE] = 0
        calToday[Calendar.SECOND] = 0
        calToday[Calendar.MILLISECOND] = 0

        /*On parcourt la liste des evenements à l'envers et on retire ceux qui sont déjà terminés.*/

        for (counter in eventsMutableList.size - 1 downTo 0 ) {
            // The loop runs backwards so removeAt never shifts indexes still to be visited. Items
            // that are not GBEvent are never removed.
            if (eventsMutableList[counter] is GBEvent) {
                val event = eventsMutableList[counter] as GBEvent
                if(event.isAllDay) {
                    val dateEvent = event.date
                    // Only the first "00:" in the date string is replaced, and the change is
                    // stored on the event. A start no longer at midnight is left as it is.
                    if (dateEvent.contains("T00:"))
                        event.date = dateEvent.replaceFirst("00:".toRegex(), "12:")
                }

                val endDate = event.getDateObject(event.endDate)
                // Events starting today or later are always kept. Earlier ones survive only if
                // they have an end that is not before today.
                val startDate = event.getDateObject(event.date)

                //On verifie que la date de début de l'evenement soit supérieure à la date du jour sans les heures, secondes, minutes.
                if (startDate.before(calToday.time)) {
                    // Si la date de fin edne nulle on compare aussi:
                    if (endDate != null && !endDate.before(calToday.time)) {
                        continue
                    }
                    //Si la date de fin n'existe pas, on le retire aussi.
                    eventsMutableList.removeAt(counter)
                }
            }
        }

        return eventsMutableList as List<GBEvent>
    }

    fun isEventAllDayAndSingleDay(event: GBEvent) : Boolean {
        val startDate = event.dateObject
        val endDate = event.endDateObject
        // False without a start date. True only for all-day events whose end is missing or falls
        // on the same calendar day.
        return startDate != null && event.isAllDay &&
                (endDate == null || DateUtils.isSameDay(startDate, endDate))
    }

}

/*
 * Groups delivery slots under a display label for their day and formats slot dates and times for
 * display. getDeliverySlotsMap passes each slot's date through getDayOfWeekFromDate, which gives a
 * today or tomorrow label or a weekday name joined to the date formatted by getDateFormatted.
 * Slots that share a label land in one list. getDeliverySlotsDaysAvailable then reads that map.
 * Date and time patterns come from the current commerceInfos in CommerceRepository, and one shared
 * "yyyy-MM-dd" SimpleDateFormat handles parsing and day comparison.
 */
package com.obvizo.v2.commerce.core.utils

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBDeliverySlots
import com.obvizo.v2.core.data.languages.Languages

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class DeliverySlotsUtils {
    /**
     * Each label is read from Languages once, when the enum class is first initialised. It is then
     * kept unless `value` is reassigned.
     */
    enum class DayOfWeek(var value: String) {
        MONDAY(Languages.getJour1()),
        TUESDAY(Languages.getJour2()),
        WEDNESDAY(Languages.getJour3()),
        THURSDAY(Languages.getJour4()),
        FRIDAY(Languages.getJour5()),
        SATURDAY(Languages.getJour6()),
        SUNDAY(Languages.getJour7()),
        TODAY(Languages.getToday()),
        TOMORROW(Languages.getTomorrow()),
        UNKNOWN("Unknown");

        companion object
    }

    companion object {
        private const val API_DATE_FORMAT = "yyyy-MM-dd"
        /**
         * SimpleDateFormat is not synchronized, so concurrent use of this single shared instance
         * needs outside locking.
         */
        val simpleDateFormat = SimpleDateFormat(API_DATE_FORMAT)

        /**
         * With filter true only available slots are kept, and with filter false all slots are
         * kept. `available` must be non-null either way, because it is evaluated first. The
         * LinkedHashMap keeps labels in order of first appearance. For example, slots dated today,
         * tomorrow and today give two keys, and the first key's list holds two slots.
         */
        fun getDeliverySlotsMap(deliverySlots : List<GBDeliverySlots>?, filter : Boolean) : HashMap<String, List<GBDeliverySlots>> {
            val deliverySlotsMap = LinkedHashMap<String, List<GBDeliverySlots>>()
            deliverySlots?.let {
                if(deliverySlots.size > 0) {
                    for(deliverySlot in deliverySlots) {
                        if(deliverySlot.available!! || !filter) {
                            val dayOfWeek = getDayOfWeekFromDate(deliverySlot.date)
                            // Slots whose label equals UNKNOWN's value are dropped instead of
                            // grouped.
                            if(dayOfWeek != DayOfWeek.UNKNOWN.value) {
                                // The cast holds because every list stored in this map is created
                                // here by arrayListOf.
                                val orderList = if(!deliverySlotsMap.containsKey(dayOfWeek)) {
                                    arrayListOf()
                                } else {
                                    deliverySlotsMap[dayOfWeek]
                                } as ArrayList<GBDeliverySlots>

                                orderList.add(deliverySlot)
                                deliverySlotsMap[dayOfWeek] = orderList
                            }
                        }
                    }
                }
            }

            return deliverySlotsMap
        }

        /**
         * Returns true at the first slot whose `available` is true. A null or empty list gives
         * false, and a null `available` flag throws.
         */
        fun hasDeliverySlotsAvailable(deliverySlots: List<GBDeliverySlots>?) : Boolean {
            deliverySlots?.let {
                if(deliverySlots.isNotEmpty()) {
                    for(deliverySlot in deliverySlots) {
                        if(deliverySlot.available!!) {
                            return true
                        }
                    }
                }
            }
            return false
        }

        /**
         * Keeps each label that has at least one available slot, in the map's iteration order. The
         * break makes sure each label is added at most once.
         */
        fun getDeliverySlotsDaysAvailable(deliverySlots : HashMap<String, List<GBDeliverySlots>>?) : List<String> {
            val daysAvailble = arrayListOf<String>()
            deliverySlots?.let {
                for(day in deliverySlots.keys) {
                    deliverySlots[day]?.let {
                        for(deliverySlot in deliverySlots[day]!!) {
                            if(deliverySlot.available!!) {
                                daysAvailble.add(day)
                                break
                            }
                        }
                    }
                }
            }


            return daysAvailble
        }

        /**
         * Both dates are reduced to "yyyy-MM-dd" strings, so the time of day is ignored. days 0
         * tests today and days 1 tests tomorrow.
         */
        fun isDateInNextDays(date: Date, days: Int): Boolean {
            val dateCalendar = Calendar.getInstance()
            dateCalendar.time = date
            val nowDate: Calendar = GregorianCalendar()
            nowDate.add(Calendar.DATE, days)
            val nextDate = simpleDateFormat.format(dateCalendar.time)
            val now = simpleDateFormat.format(nowDate.time)
            return nextDate == now
        }

        /**
         * strDate must match "yyyy-MM-dd", otherwise parse throws. Today and tomorrow are checked
         * first and return the bare label, with no date.
         */
        fun getDayOfWeekFromDate(strDate: String?): String {
            val calendar = Calendar.getInstance()
            val date = simpleDateFormat.parse(strDate)
            calendar.time = date!!

            if(isDateInNextDays(date, 0)) {
                return DayOfWeek.TODAY.value
            } else if(isDateInNextDays(date, 1)) {
                return DayOfWeek.TOMORROW.value
            }

            val strDayOfWeek = when(calendar.get(Calendar.DAY_OF_WEEK)) {
                Calendar.SUNDAY -> DayOfWeek.SUNDAY.value
                Calendar.MONDAY -> DayOfWeek.MONDAY.value
                Calendar.TUESDAY -> DayOfWeek.TUESDAY.value
                Calendar.WEDNESDAY -> DayOfWeek.WEDNESDAY.value
                Calendar.THURSDAY -> DayOfWeek.THURSDAY.value
                Calendar.FRIDAY -> DayOfWeek.FRIDAY.value
                Calendar.SATURDAY -> DayOfWeek.SATURDAY.value
                else -> return DayOfWeek.UNKNOWN.value
            }

            // Uppercases the first letter of the combined weekday and date string.
            return Utils.upperCaseFirstLetter(getDateFormatted(strDayOfWeek, strDate))
        }

        /**
         * Needs commerceInfos to carry a non-null dateFormat, otherwise the `!!` below throws. For
         * example, with a pattern such as "d MMM" the result is "<weekday label> - <formatted
         * date>".
         */
        fun getDateFormatted(dayOfWeek: String, strDate: String?) : String {
            val commerceInfosViewModel = CommerceRepository.getInstance().commerceInfos.value
            val dateFormat = commerceInfosViewModel?.gbCommerceDateTimeFormat?.dateFormat
            val formatDate = Utils.upperCaseFirstLetter(Utils.getFormattedDate(CommonConstants.CommonFormater(dateFormat), strDate))

            // Prefix the day name only when the format does not already contain a weekday pattern
            return if (dateFormat!!.contains("c") || dateFormat.contains("C") || dateFormat.contains("e") || dateFormat.contains("E")) formatDate else "$dayOfWeek - $formatDate"
        }

        /**
         * Formats info_start and info_end with the commerce hour pattern and joins them as "start
         * - end".
         */
        fun getTimeSlotString(deliverySlots: GBDeliverySlots) : String {
            val strBuilder = StringBuilder()
            val commerceInfosViewModel = CommerceRepository.getInstance().commerceInfos.value
            val hourDateFormat = commerceInfosViewModel?.gbCommerceDateTimeFormat?.hourDateFormat
            val start = Utils.getFormattedDate(
                    CommonConstants.CommonFormater(hourDateFormat),
                    deliverySlots.info_start)
            val end = Utils.getFormattedDate(
                    CommonConstants.CommonFormater(hourDateFormat),
                    deliverySlots.info_end)
            strBuilder.append(start).append(" - ").append(end)

            return strBuilder.toString()
        }

        /**
         * Slots are equal when start, end and date all match, and all other fields are ignored.
         * Either slot being null gives false.
         */
        fun compareDeliverySlots(deliverySlot1: GBDeliverySlots?, deliverySlot2: GBDeliverySlots?) : Boolean {
            deliverySlot1?.let {
                deliverySlot2?.let {
                    if(deliverySlot1.info_start == deliverySlot2.info_start
                            && deliverySlot1.info_end == deliverySlot2.info_end
                            && deliverySlot1.date == deliverySlot2.date) {
                        return true
                    }
                }
            }

            return false
        }
    }
}

/*
 * Parses a period string once, at construction, into a unit and a whole-number duration that
 * callers can only read. A regex scan for designators such as P1Y or P2W runs first. Only if that
 * scan finds nothing does a fallback read the leading integer as a number of days.
 */
package com.obvizo.v2.classicV3.core.utils

import java.util.regex.Pattern

/**
 * Parses ISO 8601 style periods (e.g. P1M), or a plain day count such as "7 days".
 * */
class SimplePeriodParser(periodString: String) {
    enum class PeriodUnit {
        DAY,
        WEEK,
        MONTH,
        YEAR,
        UNKNOWN
    }

    private val PERIOD_REGEX = "P((\\d+)*Y)?((\\d+)*M)?((\\d+)*W)?((\\d+)*D)?"

    var unit: PeriodUnit
        private set

    var duration: Int
        private set


    init {
        // UNKNOWN with a duration of -1 stays the result when neither step can parse the string.
        unit = PeriodUnit.UNKNOWN
        duration = -1
        val p = Pattern.compile(PERIOD_REGEX)
        val m = p.matcher(periodString)
        while (m.find()) {
            // Odd-numbered groups hold a whole designator such as "3Y", and the even-numbered
            // group after each holds its digits.
            if (m.group(1) != null && m.group(2) != null) {
                unit = PeriodUnit.YEAR
                duration = m.group(2).toInt()
                break
            }
            if (m.group(3) != null && m.group(4) != null) {
                unit = PeriodUnit.MONTH
                duration = m.group(4).toInt()
            }
            if (m.group(5) != null && m.group(6) != null) {
                unit = PeriodUnit.WEEK
                duration = m.group(6).toInt()
                break
            }
            if (m.group(7) != null && m.group(8) != null) {
                unit = PeriodUnit.DAY
                duration = m.group(8).toInt()
                break
            }
        }

        // in case the period is only a number of days or "7 days"
        try {
            // If the first space-separated token is not an integer, it throws here and the
            // exception is swallowed.
            if (unit == PeriodUnit.UNKNOWN && duration == -1) {

                val period = periodString.split(" ").toTypedArray()[0].toInt()
                // Integer division picks the coarsest unit that fits, so "45 days" gives MONTH
                // with a duration of 1.
                if (period >= 365) {
                    unit = PeriodUnit.YEAR
                    duration = period / 365
                } else if (period >= 30) {
                    unit = PeriodUnit.MONTH
                    duration = period / 30
                } else if (period >= 7) {
                    unit = PeriodUnit.WEEK
                    duration = period / 7
                } else {
                    unit = PeriodUnit.DAY
                    duration = period
                }
            }
        } catch (e: Exception) {
        }
    }
}

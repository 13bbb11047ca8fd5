/*
 * Formats a millisecond duration as h:m:s, with hours wrapped at 24 and no zero padding; for
 * example, 3,723,000 ms gives 1:2:3.
 */
package com.obvizo.redux.companionapp.core.utils

object TimeParser {

    fun timestampParser(time : Long) : String {
        var timestamp = time

        timestamp /= 1000
        val minutes = timestamp / 60
        val hours = minutes / 60 % 24
        val seconds = timestamp % 60
        return "${hours}:${minutes % 60}:$seconds"
    }
}

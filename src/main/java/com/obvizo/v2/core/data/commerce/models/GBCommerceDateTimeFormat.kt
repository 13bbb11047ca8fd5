/*
 * Reads optional date and hour format keys from JSON and turns them into format strings.
 * getDateTimeFormat joins the raw values, while dateFormat and hourDateFormat look the keys up
 * through Languages and fall back to patterns from Settings.
 */
package com.obvizo.v2.core.data.commerce.models

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import org.json.JSONObject

class GBCommerceDateTimeFormat : AbsCommerceBaseModel {

    private var date: String? = null

    private var hour: String? = null

    constructor(jsonObj : JSONObject?){
        if (jsonObj != null) {
            // The null default means absent keys leave the fields null rather than empty.
            date = jsonObj.optString(DATE, null)
            hour = jsonObj.optString(HOUR, null)
        }
    }

    public fun getDateTimeFormat(): String {
        var dateTime = ""
        if (!date.isNullOrEmpty()) {
            dateTime = date!!
        }
        if (!hour.isNullOrEmpty()) {
            // The space is added only when a date is present. For example, date "d/M" with hour
            // "HH:mm" gives "d/M HH:mm", hour alone gives "HH:mm", and neither gives "".
            if (dateTime != "") {
                dateTime += " "+hour
            } else {
                dateTime += hour
            }
        }
        return dateTime
    }

    val dateFormat: String get() {
        if (Utils.isStringValid(date)) {
            // Both branches replace every 'c' in the settings pattern with 'E'.
            return Languages.getLanguageByKey(date, Settings.getGbsettingsDatelocalisationFormattxt4().replace("c", "E"))
        } else {
            return Settings.getGbsettingsDatelocalisationFormattxt4().replace("c", "E")
        }
    }

    val hourDateFormat: String get() {
        return if (Utils.isStringValid(hour)) {
            Languages.getLanguageString(hour, Settings.getGbsettingsDatelocalisationFormathour())
        } else {
            Settings.getGbsettingsDatelocalisationFormathour()
        }
    }

    companion object {
        const val DATE  = "date"
        const val HOUR  = "hour"
    }


}

package com.obvizo.v2.core.users.v1.profile.utils

import com.obvizo.v2.core.data.models.GBPushSetting

object GBProfileUtils {

    /**
     * The push categories ordered by name (case ignored); each category keeps its own list.
     */
    @JvmStatic
    fun orderPushSettingsAlphabetically(settings: Map<String, List<GBPushSetting>>): Map<String, List<GBPushSetting>> {
        val ordered = LinkedHashMap<String, ArrayList<GBPushSetting>>()
        for (key in settings.keys.sortedWith(String.CASE_INSENSITIVE_ORDER)) {
            ordered[key] = ArrayList(settings[key]!!)
        }
        return ordered
    }
}

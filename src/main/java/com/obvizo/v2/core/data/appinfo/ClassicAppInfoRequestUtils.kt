/*
 * Builds the app info endpoint by putting the configured webzine id into a fixed template.
 */
package com.obvizo.v2.core.data.appinfo

import com.obvizo.v2.data.Settings

object ClassicAppInfoRequestUtils {

    val appInfoUrl: String
        get() {
            val webzineId = Settings.getWebzineid()
            return String.format("https://appinfo.example/v1/front/app/%s/", webzineId)
        }
}

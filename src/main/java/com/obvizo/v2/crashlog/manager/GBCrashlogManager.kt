/*
 * Singleton that records app details, section names and formatted timestamps as string key-value
 * pairs on one lazily built crash log service. Each public method goes through crashlogService, so
 * the first call to any of them triggers construction, and that one instance serves every later
 * call.
 */
package com.obvizo.v2.crashlog.manager

import com.obvizo.mygoodbarber.crashlytics.MyGBCrashlytics
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.crashlog.GBDefaultCrashlog
import com.obvizo.v2.crashlog.interfaces.IGBCrashlogInterface
import java.text.SimpleDateFormat
import java.util.Date

object GBCrashlogManager {
    /**
     * Resolved on first use by reflection. Any Exception while constructing falls back
     * to GBDefaultCrashlog, so the log methods keep working without the crash SDK.
     */
    private val crashlogService: IGBCrashlogInterface by lazy {
        try {
            // Needs a no-argument constructor; if none exists or it cannot be invoked, the
            // exception thrown here is caught below.
            MyGBCrashlytics::class.java
                .getDeclaredConstructor().newInstance()
        } catch (e: Exception) {
            GBLog.e(
                "GBCrashlyticsManager",
                "Erreur lors de l'initialisation de l'instance : ${e.message}",
                e
            )
            GBDefaultCrashlog()
        }
    }

    fun logSectionName(sectionName: String) {
        crashlogService.setCrashLogInfo("Section name", sectionName)
    }

    fun logAppName(appName: String) {
        crashlogService.setCrashLogInfo("App Name", appName)
    }

    fun logAppIdentifier(appIdentifier: String) {
        crashlogService.setCrashLogInfo("App Identifier", appIdentifier)
    }

    fun logAppId(appId: String) {
        crashlogService.setCrashLogInfo("App Id", appId)
    }

    fun logTimestamp(key: String) {
        val timestamp = System.currentTimeMillis()
        // Formats in the device's default time zone with a 24-hour clock, so 2:05:09 PM becomes
        // 14:05:09.
        val formattedDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(timestamp))
        crashlogService.setCrashLogInfo(key, formattedDate)
    }

}

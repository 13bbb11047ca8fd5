/*
 * Configures the Sentry SDK for the Android app and records app-state context for later error
 * reports. initSentry sets the DSN and a fixed environment name, and the other calls attach
 * breadcrumbs or tags that Sentry sends with events it captures afterwards.
 */
package com.obvizo.v2.core.common.utils

import android.content.Context

import com.obvizo.v2.GBApplication
import com.obvizo.v2.data.Settings

import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.android.core.SentryAndroid

class SentryUtils {

    companion object {
        val SETRY_DSN_KEY = "https://SENTRY_PUBLIC_KEY@SENTRY_ORG.ingest.sentry.io/SENTRY_PROJECT_ID"

        fun initSentry(context: Context) {
            SentryAndroid.init(context) { options ->
                options.dsn = SETRY_DSN_KEY
                options.environment = "MyObvizo"
            }
        }

        /**
         * Records the backoffice URL, app id and webzine id only when each is present and
         * non-empty; the isSandBox breadcrumb is added on every call.
         */
        fun logStateForSentry() {
            //backoffice base
            if (GBApplication.getSandboxAppBaseUrl() != null && GBApplication.getSandboxAppBaseUrl().length > 0) {
                Sentry.addBreadcrumb(Breadcrumb("backoffice: " + GBApplication.getSandboxAppBaseUrl()))
            }

            //app id
            if (GBApplication.getCurrentAppId() != null && GBApplication.getCurrentAppId().length > 0) {
                // The app id is recorded under the label cacheDirectoryPrefix.
                Sentry.addBreadcrumb(Breadcrumb("cacheDirectoryPrefix: " + GBApplication.getCurrentAppId()))
            }

            //webzine id
            val webzineid: String? = Settings.getWebzineid()
            if (Utils.isStringValid(webzineid)) {
                Sentry.addBreadcrumb(Breadcrumb("webzineId: $webzineid"))
            }

            //is sandbox app
            Sentry.addBreadcrumb(Breadcrumb("isSandBox: " + GBApplication.isSandboxApp()))
        }

        /**
         * A tag replaces any earlier value under the same key.
         */
        fun setTag(key: String, value: String) {
            Sentry.setTag(key, value)
        }

        /**
         * Each call adds another breadcrumb rather than overwriting the previous section name.
         */
        fun logSectionNameForSentry(sectionName: String) {
            Sentry.addBreadcrumb(Breadcrumb("lastSectionLogged: $sectionName"))
        }
    }





}

/*
 * Forwards debug messages to Android's log, with "GBUILOG " put in front of the tag, but only
 * while the private shouldLog switch is on.
 */
package com.obvizo.gbuikit.utils

import android.util.Log

object GBUILog {

    /**
     * Define if the logs should be shown.
     */
    private var shouldLog = false

    fun d(tag: String?, message: String?) {
        // A null tag or a null message drops the entry silently.
        if (shouldLog && tag != null && message != null) {
            Log.d("GBUILOG $tag", message)
        }
    }

    fun d(tag: String?, message: String?, t: Throwable?) {
        if (shouldLog && tag != null && message != null) {
            Log.d("GBUILOG $tag", message, t)
        }
    }
}

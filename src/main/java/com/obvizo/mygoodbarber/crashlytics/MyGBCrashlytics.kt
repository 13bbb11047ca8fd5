/*
 * Forwards crash-log key/value pairs to Firebase Crashlytics as custom keys on the instance it
 * holds.
 */
package com.obvizo.mygoodbarber.crashlytics

import com.obvizo.v2.crashlog.interfaces.IGBCrashlogInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Custom call to FirebaseCrashlytics.
 */
class MyGBCrashlytics: IGBCrashlogInterface {

    override fun setCrashLogInfo(key: String, value: String) {
       crashlytics.setCustomKey(key, value)
    }

    /**
     * Fetched once at construction; being a public var it can be replaced, and setCrashLogInfo
     * writes to whichever instance is current.
     */
    var crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
}

package com.obvizo.gbuikit

import android.annotation.SuppressLint
import android.content.Context

/**
 * Entry point of the library.
 *
 * The only purpose of this class is to hold a reference to the application's context. This is
 * initialized automatically with the [GBUIKitInitializer] component.
 */
object GBUIKit {

    /**
     * The context of the application configured with GBUIKit.
     *
     * This is initialized automatically with the [GBUIKitInitializer] component.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var appContext: Context
}

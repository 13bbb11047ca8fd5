package com.obvizo.gbuikit

import android.content.Context
import androidx.startup.Initializer

/**
 * Initialization component of GBUIKit.
 *
 * Initialization of GBUIKit is made with App Startup.
 * This component is used to provide the application's context to GBUIKit.
 */
class GBUIKitInitializer : Initializer<GBUIKit> {
    /**
     * Initializes GBUIKit.
     *
     * @param context The context of the application.
     * @return The properly initialized [GBUIKit] library.
     */
    override fun create(context: Context): GBUIKit {
        // App Startup passes the application context here; reading appContext before this runs
        // throws UninitializedPropertyAccessException.
        GBUIKit.appContext = context
        return GBUIKit
    }

    /**
     * Returns an empty list.
     *
     * GBUIKit currently does not have any other dependencies.
     *
     * @return An empty list of dependencies.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        // No dependencies, so App Startup does not order this initializer after any other.
        return emptyList<Class<out Initializer<*>>>().toMutableList()
    }
}

/*
 * Base for side effects: run takes an action plus the possibly null store state and returns an
 * optional action, and subclasses get a helper for short toasts.
 */
package com.obvizo.redux

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BaseSideEffect<ActionType : BaseActionStore, StateType> {
    abstract suspend fun run(action: ActionType, storeState: StateType?): BaseActionStore?

    // Toasts must be shown from the main thread
    suspend fun displayToast(context: Context, message: String) {
        // Suspends the caller until the toast has been shown on the main dispatcher, then resumes
        // on its own context.
        withContext(Dispatchers.Main) {
            Toast.makeText(
                context,
                message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

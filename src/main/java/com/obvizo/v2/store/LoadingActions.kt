/*
 * Actions that drive the loading state: show a loader of some type with a message, dismiss it, or
 * update its progress.
 */
package com.obvizo.v2.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.store.data.models.LoadingType

class LoadingActions {

    /**
     * With the defaults, a progress dialog is shown with an empty message, which LoadingBarManager
     * renders as the bare progress_bar layout.
     */
    data class DisplayLoadingAction(val loadingType: LoadingType = LoadingType.PROGRESS_DIALOG, val message: String = "") : BaseActionStore(null, true)

    class DismissLoadingAction : BaseActionStore()

    /**
     * Equality and hashing use progress alone, so two instances with the same progress compare
     * equal.
     */
    class SetProgressAction protected constructor() : BaseActionStore(null, null, null, null, null) {
        val progress: Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SetProgressAction) return false
            return progress == other.progress
        }

        override fun hashCode(): Int = progress.hashCode()

        override fun toString(): String = "SetProgressAction(progress=$progress)"
    }
}

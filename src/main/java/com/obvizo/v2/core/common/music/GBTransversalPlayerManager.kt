package com.obvizo.v2.core.common.music

import android.app.Activity
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/**
 * Keeps the transversal (mini) player on the screen in the foreground: told of each activity or
 * fragment resumed and destroyed.
 */
object GBTransversalPlayerManager {
    private var mActivityRef: WeakReference<Activity>? = null

    fun onLifeCycleResume(activity: Activity?) {
        if (activity != null) {
            mActivityRef = WeakReference(activity)
        }
    }

    fun onActivityLifeCycleDestroyed(activity: Activity) {
        if (mActivityRef?.get() === activity) {
            mActivityRef = null
        }
    }

    /**
     * The player belongs to the activity: a fragment's end leaves it on its activity.
     */
    fun onFragmentLifeCycleDestroyed(fragment: Fragment) {
        fragment.activity?.let { onLifeCycleResume(it) }
    }
}

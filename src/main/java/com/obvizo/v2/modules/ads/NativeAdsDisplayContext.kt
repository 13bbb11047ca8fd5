/*
 * Tags where native ads are shown with an identifier and holds the activity only weakly, so
 * getActivity may return null after collection.
 */
package com.obvizo.v2.modules.ads

import android.app.Activity

import java.lang.ref.WeakReference

sealed class NativeAdsDisplayContext(val identifier: String, activity: Activity?) {
    private val mActivityWF = WeakReference<Activity?>(activity)

    fun getActivity(): Activity? {
        return mActivityWF.get()
    }

    class HomeDisplayContext(activity: Activity): NativeAdsDisplayContext("HOME", activity)
    object Unknown: NativeAdsDisplayContext("", null)
}

package com.obvizo.v2.modules.ads.interfaces

import android.app.Activity
import androidx.lifecycle.LiveData
import com.obvizo.v2.modules.ads.data.OpenAdState

/**
 * The ads of one ad network: its app-open ad and the native ads it loads, each under the id the
 * caller gives, for the listener that created it.
 */
abstract class AbstractAdHandler {

    abstract val openAdState: LiveData<OpenAdState?>?

    abstract var openAdShownAtLaunch: Boolean

    abstract fun fetchOpenAd(showWhenLoaded: Boolean)

    abstract fun showOpenAd()

    abstract fun getNative(activity: Activity, adId: String)
}

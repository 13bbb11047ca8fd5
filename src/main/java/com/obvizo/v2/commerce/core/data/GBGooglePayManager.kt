package com.obvizo.v2.commerce.core.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Whether Google Pay can pay on this device. Google Pay's services are not served to this app,
 * so it never is: the Google Pay and one-click radios stay hidden.
 */
class GBGooglePayManager private constructor() {

    val isReadyToPayLiveData: LiveData<Boolean> = MutableLiveData(false)

    companion object {
        private val sInstance = GBGooglePayManager()

        @JvmStatic
        fun getInstance(): GBGooglePayManager = sInstance
    }
}

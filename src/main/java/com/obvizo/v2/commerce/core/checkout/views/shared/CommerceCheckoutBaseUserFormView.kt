/*
 * Loads shipping countries and states for an address form and publishes them through LiveData. It
 * also guesses the state from a zipcode as the user types it. GeoAPIManager replies through
 * onRequestResponse, which posts countries in the order received and states sorted by region name.
 * Zipcode edits pass through a TextWatcher into a 500 ms debounce on the main looper, and the
 * guessed state is posted to mAutoDetectedStateLiveData. Country codes are resolved against the
 * current value of mCountriesLiveData, which generateCountriesElements fills.
 */
package com.obvizo.v2.commerce.core.checkout.views.shared

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel
import com.obvizo.v2.commerce.core.data.requests.AddressStateGuesser
import com.obvizo.v2.commerce.core.data.requests.GeoAPIManager
import com.obvizo.v2.commerce.core.users.profile.views.GBProfileDropdown
import com.obvizo.v2.commerce.core.utils.ShippingUtils
import com.obvizo.v2.core.data.commerce.models.GBGeoRegion
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.users.data.GBCustomerAddress
import java.util.ArrayList
import java.util.Collections

/**
 * Base layout for the customer's address form
 */
open class CommerceCheckoutBaseUserFormView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), GeoAPIManager.GeoAPIManagerListener {

    lateinit var mViewModel: CommerceCheckoutViewModel

    /**
     * The owner must assign these before they are read, because reading a lateinit property first
     * throws.
     */
    lateinit var mUserFormDataLiveData: MutableLiveData<GBCustomerAddress?>
    lateinit var mOrderLiveData: MutableLiveData<GBOrder?>
    var mStatesLiveData: MutableLiveData<List<GBGeoRegion>> = MutableLiveData()
    var mCountriesLiveData: MutableLiveData<List<GBGeoRegion>> = MutableLiveData()
    var mAutoDetectedStateLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * autoDetectState creates this lazily on the main looper, so each keystroke cancels only this
     * handler's pending guess.
     */
    private var mHandler: Handler? = null
    /**
     * Handler() with no argument binds to the looper of the thread that constructs the view.
     */
    val mUpdateDelayHandler = Handler()

    /**
     * postValue lets this reply arrive on any thread. A null list is posted as an empty list so
     * observers still receive a value.
     */
    override fun onRequestResponse(geoRegions: List<GBGeoRegion>?, isCountries: Boolean) {
        geoRegions?.let {
            if (isCountries) {
                mCountriesLiveData.postValue(geoRegions)
            } else {
                // Sorts a copy, so the list passed in stays unchanged.
                val sortedRegions = ArrayList(geoRegions)
                Collections.sort(sortedRegions, GBGeoRegion.RegionNameComparator())
                mStatesLiveData.postValue(sortedRegions)
            }
        } ?: kotlin.run {
            if (isCountries) {
                mCountriesLiveData.postValue(ArrayList())
            } else {
                mStatesLiveData.postValue(ArrayList())
            }
        }
    }

    // This block of functions manages automatic state updates in the
    // "shipping state" dropdown: when a zipcode is entered, we try to guess
    // which state should be selected as default, locally if possible or with
    // an API request, and post the result in the appropriate livedata.

    fun generateCountriesElements() {
        // This view is the listener, so the result comes back through onRequestResponse.
        GeoAPIManager.instance().getShippingCountries(this)
    }

    fun requestStatesForSelectedDropdown() {
        GeoAPIManager.instance().getStates(this, getCountryCodeFromSelectedDropdown())
    }

    /**
     * Maps the name shown in the country dropdown to a code, using the countries last posted. That
     * value is null until the first countries response.
     */
    fun getCountryCodeFromSelectedDropdown(): String {
        val dropdown = findViewById<GBProfileDropdown>(R.id.view_dropdown_country_field)
        return ShippingUtils.getCountryCodeByName(mCountriesLiveData.value, dropdown.getFieldData())
    }

    fun onTextWatchForAutocompletion(): TextWatcher {
        return object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change, deletions included, restarts the debounce.
                autoDetectState(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        }
    }

    fun autoDetectState(zipcode: String) {

        if (mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }
        // Drops any pending guess. Typing "9", "90" and "902" quickly therefore triggers one
        // lookup, for "902", 500 ms after the last key.
        mHandler?.removeCallbacksAndMessages(null)

        mHandler?.postDelayed(Runnable {
            // The country is read when the delayed task runs, not when the key is pressed, so a
            // country change made within the delay is used.
            val countryCode = getCountryCodeFromSelectedDropdown()

            // Will check if we can set the state without an API call. If not, will
            // try to fetch it from the API
            if (AddressStateGuesser.isLocallyDetected(countryCode)) {
                val state = AddressStateGuesser.getState(countryCode, zipcode)
                mAutoDetectedStateLiveData.postValue(state)
            } else {
                // Don't call the API if we don't need to
                val geoRegion = ShippingUtils.getGeoRegionFromCountryCode(mCountriesLiveData.value, countryCode)
                // Makes no request when the country is not found or has no regions, for example
                // when nbRegions is 0.
                if (geoRegion != null && geoRegion.nbRegions > 0) {
                    // The callback uses postValue, so the result can be delivered from a
                    // background thread.
                    AddressStateGuesser.getShippingStateFromCountryZipcode(
                        countryCode,
                        zipcode
                    ) { state -> mAutoDetectedStateLiveData.postValue(state) }
                }
            }
        }, TIME_BETWEEN_STATE_UPDATES)
    }

    companion object {
        /**
         * Debounce delay in milliseconds.
         */
        private val TIME_BETWEEN_STATE_UPDATES = 500L
        val TIME_TO_UPDATE_MULTIPLE = 1000L
    }
}

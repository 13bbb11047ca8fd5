package com.obvizo.v2.commerce.core.data.requests

import com.obvizo.v2.commerce.core.data.CommerceAPIUrlHelper
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import com.obvizo.v2.core.data.commerce.models.GBGeoRegion
import com.obvizo.v2.data.Settings
import java.net.URLEncoder

/**
 * The commerce API's geo routes: the countries the shop ships to, the states of a country and the
 * state of a zipcode. Answers come back on a worker thread.
 */
class GeoAPIManager private constructor() {

    interface GeoAPIManagerListener {
        fun onRequestResponse(geoRegions: List<GBGeoRegion>?, isCountries: Boolean)
    }

    fun getShippingCountries(listener: GeoAPIManagerListener) = load(geoUrl() + "countries/", listener, true)

    fun getStates(listener: GeoAPIManagerListener, countryCode: String) =
        load(geoUrl() + "countries/" + countryCode + "/states/", listener, false)

    /** The state code of a zipcode of the country (null when none is known) to callback. */
    fun getStateFromZipcode(countryCode: String, zipcode: String, callback: (String?) -> Unit) {
        GBThreadPoolExecutor.instance().execute {
            val url = geoUrl() + "countries/" + countryCode + "/state/?zipcode=" + URLEncoder.encode(zipcode, "UTF-8")
            val response = CommerceAPIUtils.request("GET", url, null) { it.optString("region_code").ifEmpty { null } }
            callback(if (response.isSuccess) response.dataResponse else null)
        }
    }

    private fun load(url: String, listener: GeoAPIManagerListener, isCountries: Boolean) {
        GBThreadPoolExecutor.instance().execute {
            val response = CommerceAPIUtils.request("GET", url, null) { GBGeoRegion(it) }
            listener.onRequestResponse(if (response.isSuccess) response.listDataResponse else null, isCountries)
        }
    }

    private fun geoUrl(): String = CommerceAPIUrlHelper.getCommerceApiBaseUrl(false) +
            "/commerceapi/v1.4/front/" + Settings.getWebzineid() + "/geo/"

    companion object {
        private val sInstance = GeoAPIManager()

        @JvmStatic
        fun instance(): GeoAPIManager = sInstance
    }
}

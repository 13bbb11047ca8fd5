package com.obvizo.v2.core.loyalty.punch.data

import android.os.Handler
import android.os.Looper
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import org.json.JSONException
import org.json.JSONObject

/**
 * The punch cards of a loyalty section, from the app's server:
 * GET {app}/apiv3/loyalty/{sectionId}/cards answers {"stat":"ok","cards":[...]}.
 */
object LoyaltyPunchRequests {

    /** The section's cards, or null when the server gave none, to callback on the main thread. */
    fun getCards(sectionId: String, callback: (List<GBPunchCard>?) -> Unit) {
        GBThreadPoolExecutor.instance().execute {
            val result = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + "/apiv3/loyalty/" + sectionId + "/cards", null)
            val cards = try {
                if (result.is2XX) JSONObject(result.body).getJSONArray("cards").let { array ->
                    (0 until array.length()).map { GBPunchCard(array.getJSONObject(it)) }
                } else null
            } catch (e: JSONException) {
                null
            }
            Handler(Looper.getMainLooper()).post { callback(cards) }
        }
    }
}

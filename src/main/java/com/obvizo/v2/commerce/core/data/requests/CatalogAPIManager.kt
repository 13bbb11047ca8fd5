package com.obvizo.v2.commerce.core.data.requests

import com.obvizo.v2.commerce.core.data.CommerceAPIUrlHelper
import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.data.Settings
import org.json.JSONObject

/**
 * The catalog of the commerce API: the products of a collection (a variant each), several
 * collections in one request (by widget), and one product. Answers come on a worker thread.
 */
object CatalogAPIManager {

    /**
     * The commerce API's front of the app, to which a commerce source adds its collection.
     */
    @JvmStatic
    fun getCollectionURL(): String =
        CommerceAPIUrlHelper.getCommerceApiBaseUrl(false) + "/commerceapi/v1.4/front/" + Settings.getWebzineid() + "/"

    @JvmStatic
    fun getVariants(url: String, callback: (CommerceAPIResponse<GBVariant>) -> Unit) {
        GBThreadPoolExecutor.instance().execute {
            callback(CommerceAPIUtils.request("GET", url, null) { GBVariant(it, null) })
        }
    }

    fun getProduct(productId: String, callback: (CommerceAPIResponse<GBVariant>) -> Unit) {
        getVariants(getCollectionURL() + "product/" + productId + "/", callback)
    }

    /**
     * The products of each widget's collection (widget id -> {"collection_id", "per_page"}).
     */
    fun getAggregatedProducts(widgets: JSONObject, callback: (CommerceAPIResponse<ProductsAggregatedContainer>) -> Unit) {
        GBThreadPoolExecutor.instance().execute {
            callback(CommerceAPIUtils.request("POST", getCollectionURL() + "products/aggregate/", widgets) { json ->
                ProductsAggregatedContainer(json.keys().asSequence().associateWith { widgetId ->
                    val array = json.getJSONArray(widgetId)
                    (0 until array.length()).map { GBVariant(array.getJSONObject(it), null) }
                })
            })
        }
    }

    /**
     * The variants of each widget, by widget id.
     */
    class ProductsAggregatedContainer(@JvmField val productsByIdMap: Map<String, List<GBVariant>>)
}

/*
 * Turns the commerce widgets' data needs into catalog calls. One widget's variants come from its
 * URL, while several widgets are batched into one JSON body keyed by widget id. Answers go back
 * through the widget-side listener types, and getInstance exposes one shared instance.
 */
package com.obvizo.v2.commerce.core.widgets.catalog

import com.obvizo.v2.commerce.core.data.requests.CatalogAPIManager
import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.commerce.core.data.requests.interfaces.ProductsAggregatListener
import com.obvizo.v2.core.data.commerce.models.GBVariant
import org.json.JSONObject

/**
 * The catalog requests of the commerce widgets: one widget's products, or those of several
 * widgets in one request.
 */
class WidgetsRequestCommerceManager private constructor() {

    fun retrieveContentDataFromUrl(url: String, listener: CommerceAPIManagerListener<GBVariant>, sectionId: String?, firstLoad: Boolean) {
        // sectionId and firstLoad are not passed on, and the response goes to the listener
        // unchanged.
        CatalogAPIManager.getVariants(url) { listener.onRequestResponse(it) }
    }

    /**
     * Nothing is asked when no loader shares the request.
     */
    fun retrieveAggregatedContentDataCommerce(loaders: List<WidgetLoaderContentCommerce>, listener: ProductsAggregatListener, isRefresh: Boolean) {
        if (loaders.isEmpty()) return
        val widgets = JSONObject()
        // Each entry maps a widget id to its collection and page size. Loaders sharing a widget id
        // overwrite one another, since put replaces the key.
        loaders.forEach { loader ->
            widgets.put(loader.widgetId, JSONObject().put("collection_id", loader.commerceSource.collectionId)
                .put("per_page", loader.commerceSource.perpageValue))
        }
        CatalogAPIManager.getAggregatedProducts(widgets) { response: CommerceAPIResponse<CatalogAPIManager.ProductsAggregatedContainer> ->
            if (response.isSuccess && response.dataResponse != null) listener.itemsRetrieved(response.dataResponse)
            else listener.itemsNotRetrieved()
        }
    }

    companion object {
        private val sInstance = WidgetsRequestCommerceManager()

        @JvmStatic
        fun getInstance() = sInstance
    }
}

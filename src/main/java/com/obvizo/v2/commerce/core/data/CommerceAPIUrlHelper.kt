package com.obvizo.v2.commerce.core.data

/**
 * The commerce API's host. Every request goes there; the app's host setting (see
 * GBNetworkManager.resolveUrl) sends it to the server that answers for it.
 */
object CommerceAPIUrlHelper {

    private const val COMMERCE_API_BASE_URL = "https://commerce-api.example"
    private const val COMMERCE_API_CACHED_BASE_URL = "https://commerce-cache.example"

    /**
     * The base URL, without a trailing slash: the cached host for reads that may be cached.
     */
    @JvmStatic
    fun getCommerceApiBaseUrl(cached: Boolean): String =
        if (cached) COMMERCE_API_CACHED_BASE_URL else COMMERCE_API_BASE_URL
}

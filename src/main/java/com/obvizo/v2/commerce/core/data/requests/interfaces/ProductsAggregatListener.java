package com.obvizo.v2.commerce.core.data.requests.interfaces;

import com.obvizo.v2.commerce.core.data.requests.CatalogAPIManager;

/**
 * Receives the products of several catalog widgets fetched in one request.
 */
public interface ProductsAggregatListener {
    void itemsRetrieved(CatalogAPIManager.ProductsAggregatedContainer container);

    void itemsNotRetrieved();
}

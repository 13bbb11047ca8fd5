package com.obvizo.v2.commerce.core.data.requests.interfaces;

import com.obvizo.v2.commerce.core.data.requests.data.CommerceAPIResponse;

/**
 * Receives the answer of a commerce API request.
 */
public interface CommerceAPIManagerListener<T> {
    void onRequestResponse(CommerceAPIResponse<T> response);
}

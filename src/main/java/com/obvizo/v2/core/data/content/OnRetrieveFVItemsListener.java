package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.List;

/**
 * Receives the full versions of restricted items.
 */
public interface OnRetrieveFVItemsListener {
    void onRetrieveFVItems(List<GBItem> items);
}

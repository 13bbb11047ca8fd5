package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * Receives the full version of one restricted item (null when it cannot be had).
 */
public interface OnRetrieveOneFVItemListener {
    void onRetrieveOneFVItem(GBItem item);
}

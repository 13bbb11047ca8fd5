package com.obvizo.v2.core.common.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * Where a catalog list or widget takes its products: a collection of the shop
 * ({"collection_id", "per_page", "geoloc"}).
 */
public class GBCommerceSource implements Serializable {

    private final String mCollectionId;
    private int mPerpage;
    private final boolean mUseGeoloc;

    public GBCommerceSource(JsonNode node) {
        mCollectionId = Settings.getString(node, "collection_id", null);
        mPerpage = Settings.getInt(node, "per_page", 0);
        mUseGeoloc = Settings.getBool(node, "geoloc", false);
    }

    public String getCollectionId() {
        return mCollectionId;
    }

    public boolean hasPerpageValue() {
        return mPerpage > 0;
    }

    public int getPerpageValue() {
        return mPerpage;
    }

    public void setPerpageValue(int perpage) {
        mPerpage = perpage;
    }

    public boolean useGeoloc() {
        return mUseGeoloc;
    }

    /**
     * The products of the collection under the commerce API's base URL (which ends with "/"), one
     * page of per_page products when set.
     */
    public String getRequestStringWithBaseUrl(String baseUrl) {
        return baseUrl + "collection/" + mCollectionId + "/products/" + (hasPerpageValue() ? "?per_page=" + mPerpage : "");
    }
}

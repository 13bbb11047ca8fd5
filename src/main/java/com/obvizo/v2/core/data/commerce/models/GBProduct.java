package com.obvizo.v2.core.data.commerce.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalog product: its title and the collections it belongs to.
 */
public class GBProduct extends AbsCommerceBaseModel {

    public String title;
    public List<String> collectionIds = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    /**
     * The id of the product's collection at that index, or null when it has fewer collections.
     */
    public String getCollectionIdFromIndex(int index) {
        return index >= 0 && index < collectionIds.size() ? collectionIds.get(index) : null;
    }
}

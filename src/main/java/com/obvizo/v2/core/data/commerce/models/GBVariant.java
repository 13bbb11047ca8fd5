package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

/**
 * One variant (options, price, stock) of a catalog product.
 */
public class GBVariant implements Serializable {

    public String id;
    public GBProduct product;
    public double price;
    /**
     * The selected options as one text, as the stats providers send it.
     */
    public String optionsTextStats;

    public String getId() {
        return id;
    }
}

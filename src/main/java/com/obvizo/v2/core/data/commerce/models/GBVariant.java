package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One variant (options, price, stock) of a catalog product. JSON of the commerce API:
 * {"id", "price", "compare_at", "stock", "option_values": [...], "product": {...}}.
 */
public class GBVariant implements Serializable {

    public String id;
    public GBProduct product;
    public double price;
    public double compareAt;
    public int stock;
    /**
     * The value of each of the product's options, in the product's option order.
     */
    public List<String> option_values = new ArrayList<>();
    public GBMedia media;
    /**
     * The selected options as "Name: value, ..." (optionsText) and the same from right to left.
     */
    public String optionsText;
    public String selectedOptionsTextInRTL;
    /**
     * The selected options as one text, as the stats providers send it ("" without options).
     */
    public String optionsTextStats;

    public GBVariant() {
    }

    /**
     * A variant of the commerce API; its "product" is read too, unless product is given (a variant
     * read inside its product).
     */
    public GBVariant(JSONObject json, GBProduct product) {
        id = json.optString("id");
        price = json.optDouble("price", 0);
        compareAt = json.optDouble("compare_at", 0);
        stock = json.optInt("stock", 0);
        JSONArray values = json.optJSONArray("option_values");
        for (int i = 0; values != null && i < values.length(); i++) {
            option_values.add(values.optString(i));
        }
        this.product = product != null ? product : new GBProduct(json.optJSONObject("product"));
        media = this.product.getMainMedia();
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < option_values.size(); i++) {
            String name = this.product.getOptionName(i);
            parts.add(Utils.isStringValid(name) ? name + ": " + option_values.get(i) : option_values.get(i));
        }
        optionsText = parts.isEmpty() ? null : String.join(", ", parts);
        optionsTextStats = String.join(", ", parts);
        Collections.reverse(parts);
        selectedOptionsTextInRTL = parts.isEmpty() ? null : String.join(", ", parts);
    }

    public String getId() {
        return id;
    }

    public boolean hasStock() {
        return stock > 0;
    }
}

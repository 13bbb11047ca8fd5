/*
 * Builds a catalog product from JSON, reading its collections, media and options before its
 * variants, which are built with a link back to this product. Each variant then takes its option
 * names and main media from this product. The lookups below return null instead of failing when an
 * index, media or variant is missing.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalog product: its title, summary, images, options (each with its values), variants and
 * the collections it belongs to.
 */
public class GBProduct extends AbsCommerceBaseModel {

    public String title;
    public String summary;
    public boolean highlight;
    public List<String> collectionIds = new ArrayList<>();
    public List<GBMedia> medias = new ArrayList<>();
    public List<String> optionNames = new ArrayList<>();
    public List<List<String>> optionValues = new ArrayList<>();
    public List<GBVariant> variants = new ArrayList<>();

    public GBProduct() {
    }

    /**
     * A null JSON leaves an empty product with a null id and title; GBVariant builds one when its
     * own JSON has no product, and its option texts then hold only the bare values.
     */
    public GBProduct(JSONObject json) {
        if (json == null) {
            return;
        }
        itemJsonString = json.toString();
        id = json.optString("id");
        title = json.optString("title");
        summary = json.optString("summary");
        highlight = json.optBoolean("highlight");
        JSONArray array = json.optJSONArray("collections");
        for (int i = 0; array != null && i < array.length(); i++) {
            collectionIds.add(array.optString(i));
        }
        array = json.optJSONArray("media");
        for (int i = 0; array != null && i < array.length(); i++) {
            medias.add(new GBMedia(array.optJSONObject(i)));
        }
        array = json.optJSONArray("options");
        // Each option adds one name and one list of values at the same index, so optionNames and
        // optionValues stay aligned.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject option = array.optJSONObject(i);
            optionNames.add(option.optString("name"));
            List<String> values = new ArrayList<>();
            JSONArray valuesArray = option.optJSONArray("values");
            for (int j = 0; valuesArray != null && j < valuesArray.length(); j++) {
                values.add(valuesArray.optString(j));
            }
            optionValues.add(values);
        }
        array = json.optJSONArray("variants");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Passing this makes each variant point back to this product instead of reading a
            // product of its own, and its option text uses the names read above, so options must
            // be read before variants.
            variants.add(new GBVariant(array.optJSONObject(i), this));
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * The id of the product's collection at that index, or null when it has fewer collections.
     */
    public String getCollectionIdFromIndex(int index) {
        return index >= 0 && index < collectionIds.size() ? collectionIds.get(index) : null;
    }

    public GBMedia getMainMedia() {
        return medias.isEmpty() ? null : medias.get(0);
    }

    public String getOptionName(int index) {
        // Null past the last option, so a variant with more values than the product has option
        // names shows those values bare.
        return index < optionNames.size() ? optionNames.get(index) : null;
    }

    public String getMainThumbnail(SettingsConstants.ThumbFormat thumbFormat, CommonConstants.ImageSize imageSize) {
        GBMedia media = getMainMedia();
        // Null when the product has no media; otherwise the first media's URL, which GBMedia
        // returns whatever format and size are asked for.
        return media == null ? null : media.getMediaUrl(thumbFormat, imageSize);
    }

    /**
     * The template with the product's tag ([PRODUCT_SHORTDESC]: its summary) replaced; null for a
     * null template.
     */
    public String replaceTagsInString(String template) {
        if (template == null) {
            return null;
        }
        // Every occurrence of the tag is replaced, and a null summary removes it: "New
        // [PRODUCT_SHORTDESC]" with the summary "Soft" gives "New Soft".
        return template.replace("[PRODUCT_SHORTDESC]", summary == null ? "" : summary);
    }

    /**
     * The variant whose option values are the given ones, or null.
     */
    public GBVariant getVariantWithOptions(List<String> values) {
        for (GBVariant variant : variants) {
            // List equality means the same size and equal values in the same order, so ["Red",
            // "M"] does not match ["M", "Red"]; the first match in variant order wins.
            if (variant.option_values.equals(values)) {
                return variant;
            }
        }
        return null;
    }
}

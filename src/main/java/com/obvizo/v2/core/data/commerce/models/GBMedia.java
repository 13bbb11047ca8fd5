package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An image of the back office (product media, user picture): {"url": "..."}.
 */
public class GBMedia implements Serializable {

    private String mUrl;

    public GBMedia(JSONObject json) {
        if (json != null) {
            mUrl = json.optString("url", null);
        }
    }

    /**
     * The image is served at one size; the format and size only choose how it is cropped on
     * screen.
     */
    public String getMediaUrl(SettingsConstants.ThumbFormat thumbFormat, CommonConstants.ImageSize imageSize) {
        return mUrl;
    }
}

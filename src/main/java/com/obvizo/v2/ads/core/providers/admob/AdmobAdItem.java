package com.obvizo.v2.ads.core.providers.admob;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;

/**
 * The AdMob entry of the ads strategy: the ad unit ids of its app-open ad and of its native ads.
 */
public class AdmobAdItem extends AdItem {

    private final String mOpenPublisherId;
    private final String mNativeId;

    public AdmobAdItem(JsonNode definition) {
        mType = SettingsConstants.AdType.ADMOB;
        mOpenPublisherId = Settings.getString(definition, "openPublisherId", null);
        mNativeId = Settings.getString(definition, "nativeId", null);
    }

    public String getOpenPublisherId() {
        return mOpenPublisherId;
    }

    public String getNativeId() {
        return mNativeId;
    }
}

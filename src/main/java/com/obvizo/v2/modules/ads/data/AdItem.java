package com.obvizo.v2.modules.ads.data;

import com.obvizo.v2.data.SettingsConstants;

/**
 * One ad network entry of the app's ads strategy.
 */
public class AdItem {

    protected SettingsConstants.AdType mType = SettingsConstants.AdType.UNKNOWN;

    public SettingsConstants.AdType getType() {
        return mType;
    }

    public void setType(SettingsConstants.AdType type) {
        mType = type;
    }
}

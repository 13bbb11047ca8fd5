package com.obvizo.v2.modules.ads.data;

import com.obvizo.v2.data.SettingsConstants;

/**
 * A native ad of one ad network, with the texts that its cell shows and its place in the list.
 */
public class GBNativeAd {

    protected SettingsConstants.AdType mType;
    protected String mCallToAction;
    protected String mAdvertiserName;
    protected String mSponsoredTranslation;
    protected int mIndex;

    public void setType(SettingsConstants.AdType type) {
        mType = type;
    }

    public void setCallToAction(String callToAction) {
        mCallToAction = callToAction;
    }

    public void setAdvertiserName(String advertiserName) {
        mAdvertiserName = advertiserName;
    }

    public void setSponsoredTranslation(String sponsoredTranslation) {
        mSponsoredTranslation = sponsoredTranslation;
    }

    public void setIndex(int index) {
        mIndex = index;
    }
}

package com.obvizo.v2.core.data.models;

/**
 * One push category the user may turn on or off: a category (subsection index -1) or one of its
 * subsections. The title names it, and is its id.
 */
public class GBPushSetting {

    private final String mSubsectionTitle;
    private final int mSubSectionIndex;
    private final boolean mIsEnabled;

    public GBPushSetting(String subsectionTitle, int subSectionIndex, boolean isEnabled) {
        mSubsectionTitle = subsectionTitle;
        mSubSectionIndex = subSectionIndex;
        mIsEnabled = isEnabled;
    }

    public String getId() {
        return mSubsectionTitle;
    }

    public String getSubsectionTitle() {
        return mSubsectionTitle;
    }

    public int getSubSectionIndex() {
        return mSubSectionIndex;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }
}

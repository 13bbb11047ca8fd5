package com.obvizo.v2.core.data.models.content;

import java.io.Serializable;

/**
 * Base of the content items of the sections (articles, events, sounds, videos...).
 */
public class GBItem implements Serializable {

    protected String mId;
    protected String mUnformattedId;
    protected String mTitle;
    protected String mUrl;
    protected String mParentSectionId;
    protected boolean mIsFullVersion = true;

    public String getId() { return mId; }
    public void setId(String id) { mId = id; }
    public String getUnformattedId() { return mUnformattedId; }
    public void setUnformattedId(String unformattedId) { mUnformattedId = unformattedId; }
    public String getTitle() { return mTitle; }
    public void setTitle(String title) { mTitle = title; }
    public String getUrl() { return mUrl; }
    public void setUrl(String url) { mUrl = url; }
    public String getParentSectionId() { return mParentSectionId; }
    public void setParentSectionId(String parentSectionId) { mParentSectionId = parentSectionId; }
    public boolean isFullVersion() { return mIsFullVersion; }
    public void setFullVersion(boolean isFullVersion) { mIsFullVersion = isFullVersion; }
}

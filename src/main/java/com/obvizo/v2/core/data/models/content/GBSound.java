package com.obvizo.v2.core.data.models.content;

/**
 * A sound of a podcast section.
 */
public class GBSound extends GBItem {

    protected String mStreamUrl;
    protected long mLengthMillis;
    protected String mSmallThumbnail = "";

    public String getStreamUrl() { return mStreamUrl; }
    public void setStreamUrl(String streamUrl) { mStreamUrl = streamUrl; }
    public long getLengthMillis() { return mLengthMillis; }
    public void setLengthMillis(long lengthMillis) { mLengthMillis = lengthMillis; }
    public String getSmallThumbnail() { return mSmallThumbnail; }
    public void setSmallThumbnail(String smallThumbnail) { mSmallThumbnail = smallThumbnail; }
}

package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * A sound of a podcast section.
 */
public class GBSound extends GBItem {

    protected String mStreamUrl;
    protected long mLengthMillis;
    protected String mSmallThumbnail = "";
    protected String mDownloadUrl;

    public GBSound() {
    }

    /**
     * A sound of the content server: its stream, its length in milliseconds and its small
     * thumbnail (the thumbnail when it has none).
     */
    public GBSound(JSONObject json) {
        super(json);
        mStreamUrl = json.optString("streamUrl");
        mLengthMillis = json.optLong("lengthMillis");
        mDownloadUrl = json.optString("downloadUrl");
        mSmallThumbnail = json.optString("smallThumbnail", mThumbnail == null ? "" : mThumbnail);
    }

    public String getStreamUrl() { return mStreamUrl; }
    public void setStreamUrl(String streamUrl) { mStreamUrl = streamUrl; }
    public long getLengthMillis() { return mLengthMillis; }
    public void setLengthMillis(long lengthMillis) { mLengthMillis = lengthMillis; }
    public String getDownloadUrl() { return mDownloadUrl; }
    public String getSmallThumbnail() { return mSmallThumbnail; }
    public void setSmallThumbnail(String smallThumbnail) { mSmallThumbnail = smallThumbnail; }
}

/*
 * A SoundCloud item with a stream URL, a duration and a small thumbnail. It has no constructor or
 * setters of its own, so these fields keep their defaults unless code in the same package writes
 * them.
 */
package com.obvizo.v2.core.data.models.content;

/**
 * A sound of a SoundCloud section.
 */
public class GBSoundCloud extends GBItem {

    protected String mStreamUrl;
    protected int mDuration;
    protected String mSmallThumbnail = "";

    public String getStreamUrl() { return mStreamUrl; }
    public int getDuration() { return mDuration; }
    public String getSmallThumbnail() { return mSmallThumbnail; }
}

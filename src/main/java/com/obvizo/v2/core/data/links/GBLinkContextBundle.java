package com.obvizo.v2.core.data.links;

import android.content.Context;

/**
 * Where a link is followed from: the screen's context and section, and the link.
 */
public class GBLinkContextBundle {

    private final Context mContext;
    private final String mUrl;
    private final String mSectionId;

    private GBLinkContextBundle(Context context, String url, String sectionId) {
        mContext = context;
        mUrl = url;
        mSectionId = sectionId;
    }

    /**
     * A link followed from a section's screen.
     */
    public static GBLinkContextBundle createSectionContext(Context context, String url, String sectionId) {
        return new GBLinkContextBundle(context, url, sectionId);
    }

    public Context getContext() {
        return mContext;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * A link followed from a web page of a section's screen.
     */
    public static GBLinkContextBundle createWebviewContext(Context context, String url, String sectionId) {
        return new GBLinkContextBundle(context, url, sectionId);
    }
}

/*
 * Extends the base item with an article's body, author avatar and comment settings. All are read
 * from the same JSON object after the base constructor has filled the shared fields.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * An article of an articles section, with its comments' addresses.
 */
public class GBArticle extends GBItem {

    protected String mContent;
    protected String mAuthorAvatarUrl;
    protected boolean mIsCommentsEnabled;
    protected int mNbComments;
    protected String mCommentsUrl;
    protected String mCommentsPostUrl;
    protected String mDisqusUrl;
    protected String mDisqusIdentifier;

    public GBArticle(JSONObject json) {
        super(json);
        mContent = json.optString("content");
        // The avatar and the Disqus URL default to null when absent, while the text fields below
        // default to the empty string.
        mAuthorAvatarUrl = json.optString("authorAvatarUrl", null);
        mIsCommentsEnabled = json.optBoolean("commentsEnabled", false);
        mNbComments = json.optInt("nbComments", 0);
        // A missing comments URL gives an empty string, not null.
        mCommentsUrl = json.optString("commentsUrl");
        mCommentsPostUrl = json.optString("commentsPostUrl");
        mDisqusUrl = json.optString("disqusUrl", null);
        // This falls back to the item id, which super(json) has already set, so it must stay after
        // the super call. For example, a JSON with id "42" and no disqusIdentifier gets "42".
        mDisqusIdentifier = json.optString("disqusIdentifier", mId);
    }

    public String getContent() { return mContent; }
    public String getAuthorAvatarUrl() { return mAuthorAvatarUrl; }
    public boolean isCommentsEnabled() { return mIsCommentsEnabled; }
    public int getNbComments() { return mNbComments; }
    public String getCommentsUrl() { return mCommentsUrl; }
    public String getCommentsPostUrl() { return mCommentsPostUrl; }
    public String getDisqusUrl() { return mDisqusUrl; }
    public String getDisqusIdentifier() { return mDisqusIdentifier; }
}

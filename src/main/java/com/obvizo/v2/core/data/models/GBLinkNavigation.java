/*
 * Turns one link node of the settings into a serializable value of type, section id and url, read
 * back only through getters. The type string is matched to the enum by name, and a node with a
 * section id but no known type counts as a section link.
 */
package com.obvizo.v2.core.data.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * Where a link of the settings leads: a section of the app (type "section", sectionid) or an
 * external address (type "url"/"external", url).
 */
public class GBLinkNavigation implements Serializable {

    public enum GBLinkNavigationType {
        GBLINK_TYPE_SECTION, GBLINK_TYPE_URL, GBLINK_TYPE_EXTERNAL, GBLINK_TYPE_ACTION_LOGOUT, GBLINK_TYPE_UNKNOWN;

        public static GBLinkNavigationType getGBLinkNavigationType(String type) {
            if (type != null) {
                for (GBLinkNavigationType value : values()) {
                    // The match ignores case and turns hyphens into underscores, so
                    // "action-logout" becomes GBLINK_TYPE_action_logout and matches
                    // GBLINK_TYPE_ACTION_LOGOUT.
                    if (value.name().equalsIgnoreCase("GBLINK_TYPE_" + type.replace("-", "_"))) {
                        return value;
                    }
                }
            }
            // Reached for a null type or for any string that matches no value.
            return GBLINK_TYPE_UNKNOWN;
        }
    }

    /**
     * Stays UNKNOWN for the no-argument constructor and for a null node.
     */
    private GBLinkNavigationType mType = GBLinkNavigationType.GBLINK_TYPE_UNKNOWN;
    private String mSectionid;
    private String mUrl;

    public GBLinkNavigation() {
    }

    public GBLinkNavigation(JsonNode node) {
        if (node != null) {
            mType = GBLinkNavigationType.getGBLinkNavigationType(Settings.getString(node, "type", null));
            mSectionid = Settings.getString(node, "sectionid", null);
            mUrl = Settings.getString(node, "url", null);
            // A sectionid is enough to make a link with a missing or unmatched type a section
            // link.
            if (mType == GBLinkNavigationType.GBLINK_TYPE_UNKNOWN && mSectionid != null) {
                mType = GBLinkNavigationType.GBLINK_TYPE_SECTION;
            }
        }
    }

    public GBLinkNavigationType getType() { return mType; }
    public String getSectionid() { return mSectionid; }
    public String getUrl() { return mUrl; }
}

/*
 * Holds one root menu element read from its settings node: the constructor copies the id and type
 * and reads the title, icon and link, and the getters hand them to the menus and to
 * openElementItem. ElementItemType maps the settings' type key to a constant, and
 * BrowsingElementLocation names where an element's cell is drawn.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.data.Settings;

/**
 * One element of the root menu (gbsettings.root.browsing.[mode].elements.[id]): its title, icon
 * and the link it opens.
 */
public class GBBaseBrowsingElementItem {

    public enum ElementItemType {
        GBELEMENT_CLASSIC_LINK, GBELEMENT_BAG, GBELEMENT_TABBAROTHERMENU, GBELEMENT_UNKNOWN;

        /**
         * The type named in the settings ("classic_link", "bag").
         */
        public static ElementItemType fromKey(String key) {
            for (ElementItemType type : values()) {
                // The key gets the prefix and is compared ignoring case: "classic_link" becomes
                // "GBELEMENT_classic_link" and matches GBELEMENT_CLASSIC_LINK; an unmatched key
                // falls through to GBELEMENT_UNKNOWN.
                if (type.name().equalsIgnoreCase("GBELEMENT_" + key)) {
                    return type;
                }
            }
            return GBELEMENT_UNKNOWN;
        }
    }

    public enum BrowsingElementLocation { BOTTOM_BAR, FULLSCREEN_MENU }

    protected String mElementId;
    protected ElementItemType mElementItemType;
    protected String mTitleText;
    protected GBSettingsIcon mIconImage;
    protected GBLinkNavigation mLinkNavigation;

    public GBBaseBrowsingElementItem(JsonNode node, String elementId, ElementItemType elementItemType) {
        mElementId = elementId;
        mElementItemType = elementItemType;
        // A missing title gives an empty string.
        mTitleText = Settings.getString(node, "title", "");
        mIconImage = new GBSettingsIcon(Settings.getObject(node, "icon"));
        mLinkNavigation = new GBLinkNavigation(Settings.getObject(node, "link"));
    }

    public String getElementId() { return mElementId; }
    public ElementItemType getElementItemType() { return mElementItemType; }
    public String getTitleText() { return mTitleText; }
    public GBSettingsIcon getIconImage() { return mIconImage; }
    public GBLinkNavigation getLinkNavigation() { return mLinkNavigation; }
}

/*
 * Holds one navigation link read from a Jackson node: a title, a description, an optional icon and
 * the link target. The JSON constructor reads each key through Settings. The no-arg constructor
 * leaves the texts and icon null but keeps a default link object, so getLink returns an object on
 * both paths.
 */
package com.obvizo.v2.core.data.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * One link of a navigation widget: its title, description, icon and where it leads.
 */
public class GBLinkNavigationElement implements Serializable {

    private String mTitle;
    private String mDescription;
    private Icon mIcon;
    private GBLinkNavigation mLink = new GBLinkNavigation();

    public GBLinkNavigationElement() {
    }

    public GBLinkNavigationElement(JsonNode node) {
        mTitle = Settings.getString(node, "title", null);
        mDescription = Settings.getString(node, "description", null);
        JsonNode icon = Settings.getObject(node, "icon");
        // The icon stays null when the node has no icon object, so callers check getIcon before
        // asking for its image.
        mIcon = icon == null ? null : new Icon(new GBSettingsIcon(icon));
        mLink = new GBLinkNavigation(Settings.getObject(node, "link"));
    }

    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }
    public Icon getIcon() { return mIcon; }
    public GBLinkNavigation getLink() { return mLink; }

    /**
     * The icon of the link: the settings image ("icon": {"pngUrl", "isColored"}).
     */
    public static class Icon implements Serializable {
        private final GBSettingsIcon mImage;

        public Icon(GBSettingsIcon image) { mImage = image; }

        /**
         * An image that fails its own validity check reads as null, the same as a missing icon.
         */
        public GBSettingsIcon getImage() { return mImage.isValid() ? mImage : null; }
    }
}

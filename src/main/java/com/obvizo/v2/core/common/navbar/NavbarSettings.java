/*
 * Reads the navigation bar options out of the settings JSON tree through the Settings helpers,
 * each getter looking up one key and passing a fixed default. The app-wide option comes from
 * gbsettings.navbar, and every per-section option from the node that sectionNavbar resolves.
 * Nested objects (backgroundcolorgradient, backgroundimage, border) are fetched with
 * Settings.getObject before their own keys are read.
 */
package com.obvizo.v2.core.common.navbar;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

/**
 * The navigation bar settings: the app's (gbsettings.navbar) and each section's
 * (gbsettings.sections.<id>.navbar).
 */
public class NavbarSettings {

    /**
     * Shared by every per-section getter, so the gbsettings > sections > id > navbar path is
     * written in one place only.
     */
    private static JsonNode sectionNavbar(String sectionId) {
        return Settings.node("gbsettings", "sections", sectionId, "navbar");
    }

    public static boolean getGbsettingsNavbarPulltorefresh() {
        return Settings.getBool(Settings.node("gbsettings", "navbar"), "pulltorefresh", false);
    }

    /**
     * 0: the bar stays; other values: the bar moves with the content (translucent, collapsing).
     */
    public static int getGbsettingsSectionsNavbarEffect(String sectionId) {
        return Settings.getInt(sectionNavbar(sectionId), "effect", 0);
    }

    public static com.obvizo.v2.data.SettingsConstants.HorizontalAlign getGbsettingsSectionsNavbarHorizontalalign(String sectionId) {
        // The raw string alone is not enough: HorizontalAlign.getType also gets the section's
        // right-to-left flag, so the value is resolved against the section's reading direction.
        return com.obvizo.v2.data.SettingsConstants.HorizontalAlign.getType(Settings.getString(sectionNavbar(sectionId), "horizontalalign", ""),
                Settings.getGbsettingsSectionsIsrtl(sectionId));
    }

    public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
        // The default 0xFFFFFFFF is opaque white; NavbarUtils.isNavbarTransparent tests the alpha
        // of this value, so a section without the key counts as opaque.
        return Settings.getColor(sectionNavbar(sectionId), "backgroundcolor", 0xFFFFFFFF);
    }

    public static GBSettingsGradient getGbsettingsSectionsNavbarBackgroundcolorgradient(String sectionId) {
        return new GBSettingsGradient(Settings.getObject(sectionNavbar(sectionId), "backgroundcolorgradient"));
    }

    public static String getGbsettingsSectionsNavbarBackgroundimageImageUrl(String sectionId) {
        // Null, not an empty string, when the section has no background image URL.
        return Settings.getString(Settings.getObject(sectionNavbar(sectionId), "backgroundimage"), "url", null);
    }

    public static int getGbsettingsSectionsNavbarBorderColor(String sectionId) {
        // The default 0 has alpha 0, so a missing border colour is fully transparent.
        return Settings.getColor(Settings.getObject(sectionNavbar(sectionId), "border"), "color", 0);
    }

    public static int getGbsettingsSectionsNavbarButtoniconcolor(String sectionId) {
        // The default 0xFF000000 is opaque black; CommonNavbar paints its title with this colour
        // and CommonNavbarButton its text.
        return Settings.getColor(sectionNavbar(sectionId), "buttoniconcolor", 0xFF000000);
    }
}

/*
 * Reads the root's menu settings for each browsing mode. Every getter calls browsing, which starts
 * at gbsettings.root.browsing under the mode's key and descends through the given path. The getter
 * then hands that node to a Settings reader along with a default colour, flag or font, or wraps it
 * in a settings model. GBBrowsingModeType maps a mode name to its key.
 */
package com.obvizo.v2.core.roots;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.data.Settings;

/**
 * The root's settings for each browsing mode: gbsettings.root.type names the mode, and
 * gbsettings.root.browsing.[mode] holds its menu (elementsorder, elements, colours, fonts).
 */
public class BrowsingSettings {

    public enum GBBrowsingModeType {
        BROWSING_MODE_TABBAR("tabbar"), BROWSING_MODE_FLOATINGTABBAR("floatingtabbar");

        private final String mKey;

        GBBrowsingModeType(String key) {
            mKey = key;
        }

        public String getKey() {
            return mKey;
        }

        /**
         * Matching ignores case, so "FloatingTabBar" gives BROWSING_MODE_FLOATINGTABBAR. A null or
         * unknown key falls back to BROWSING_MODE_TABBAR.
         */
        public static GBBrowsingModeType fromKey(String key) {
            for (GBBrowsingModeType type : values()) {
                if (type.mKey.equalsIgnoreCase(key)) {
                    return type;
                }
            }
            return BROWSING_MODE_TABBAR;
        }
    }

    public enum BrowsingBgEffectType { NONE, BLUR }

    private static JsonNode browsing(GBBrowsingModeType type, String... path) {
        JsonNode node = Settings.node("gbsettings", "root", "browsing", type == null ? null : type.getKey());
        // Each path key goes one level deeper, so browsing(type, "other", "close", "icon") reaches
        // gbsettings.root.browsing, then the mode's key, then other.close.icon.
        for (String key : path) {
            node = Settings.getObject(node, key);
        }
        return node;
    }

    public static String[] getGBSettingsRootBrowsingElementsorderNode(GBBrowsingModeType type) {
        return Settings.getStringArray(browsing(type), "elementsorder");
    }

    public static JsonNode getGBSettingsRootBrowsingElementNodeById(GBBrowsingModeType type, String elementId) {
        return Settings.getObject(browsing(type, "elements"), elementId);
    }

    public static int getGBSettingsRootBrowsingBackgroundcolor(GBBrowsingModeType type) {
        // Colour defaults are ARGB ints; 0xFFFFFFFF is opaque white.
        return Settings.getColor(browsing(type), "backgroundcolor", 0xFFFFFFFF);
    }

    public static int getGBSettingsRootBrowsingBordercolor(GBBrowsingModeType type) {
        return Settings.getColor(browsing(type), "bordercolor", 0xFFE0E0E0);
    }

    public static int getGBSettingsRootBrowsingOverridableIconNormalcolor(GBBrowsingModeType type) {
        // Icon colours are read from the overridable.icon node, the same node that
        // getGBSettingsRootBrowsingOverridableIcon wraps as an image.
        return Settings.getColor(browsing(type, "overridable", "icon"), "normalcolor", 0xFF9E9E9E);
    }

    public static int getGBSettingsRootBrowsingOverridableIconSelectedcolor(GBBrowsingModeType type) {
        return Settings.getColor(browsing(type, "overridable", "icon"), "selectedcolor", 0xFF1E88E5);
    }

    public static int getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(GBBrowsingModeType type) {
        // A default of 0 is fully transparent in ARGB.
        return Settings.getColor(browsing(type, "overridable"), "selectedbackgroundcolor", 0);
    }

    public static boolean getGbsettingsRootBrowsingEnableBacktomenu(GBBrowsingModeType type) {
        return Settings.getBool(browsing(type, "enable"), "backtomenu", true);
    }

    public static GBSettingsGradient getGBSettingsRootBrowsingBackgroundcolorgradient(GBBrowsingModeType type) {
        JsonNode node = browsing(type, "backgroundcolorgradient");
        // Returns null when no gradient node is found, so callers must check before use. The
        // shadow and icon getters, by contrast, build their model from whatever node they get.
        return node == null ? null : new GBSettingsGradient(node);
    }

    public static GBSettingsShadow getGBSettingsRootBrowsingShadow(GBBrowsingModeType type) {
        return new GBSettingsShadow(browsing(type, "shadow"));
    }

    public static BrowsingSettingsConstants.ShowTitleType getGBSettingsRootBrowsingOverridableShowTitleType(GBBrowsingModeType type) {
        // A missing title type is read as the empty string before ShowTitleType.fromKey converts
        // it.
        return BrowsingSettingsConstants.ShowTitleType.fromKey(Settings.getString(browsing(type, "overridable", "show", "title"), "type", ""));
    }

    public static GBSettingsFont getGBSettingsRootBrowsingOverridableTitlefont(GBBrowsingModeType type) {
        return font(browsing(type, "overridable", "titlefont"));
    }

    public static GBSettingsImage getGBSettingsRootBrowsingOverridableIcon(GBBrowsingModeType type) {
        return new GBSettingsImage(browsing(type, "overridable", "icon"));
    }

    public static int getGBSettingsRootBrowsingOverridableBulletcolor(GBBrowsingModeType type) {
        return Settings.getColor(browsing(type, "overridable"), "bulletcolor", 0xFFFFFFFF);
    }

    public static int getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(GBBrowsingModeType type) {
        return Settings.getColor(browsing(type, "overridable"), "bulletbackgroundcolor", 0xFFE53935);
    }

    public static GBSettingsImage getGBSettingsRootBrowsingOverridableSelectedbackgroundimage(GBBrowsingModeType type) {
        JsonNode node = browsing(type, "overridable", "selectedbackgroundimage");
        // Returns null when the node is absent, like the gradient getter.
        return node == null ? null : new GBSettingsImage(node);
    }

    public static int getGBSettingsRootBrowsingOtherBackgroundColor(GBBrowsingModeType type) {
        // 0xF0FFFFFF is white with alpha 0xF0 (240 of 255), so the default is slightly
        // translucent.
        return Settings.getColor(browsing(type, "other"), "backgroundcolor", 0xF0FFFFFF);
    }

    public static BrowsingBgEffectType getGBSettingsRootBrowsingOtherBackgroundeffect(GBBrowsingModeType type) {
        String effect = Settings.getString(browsing(type, "other"), "backgroundeffect", "");
        // Only "blur", in any letter case, selects BLUR; a missing or different value gives NONE.
        return "blur".equalsIgnoreCase(effect) ? BrowsingBgEffectType.BLUR : BrowsingBgEffectType.NONE;
    }

    public static GBSettingsFont getGBSettingsRootBrowsingOtherOverridableTitlefont(GBBrowsingModeType type) {
        return font(browsing(type, "other", "overridable", "titlefont"));
    }

    public static boolean getGBSettingsRootBrowsingOtherShowIcon(GBBrowsingModeType type) {
        // true is the default passed here, as it is for backtomenu.
        return Settings.getBool(browsing(type, "other", "show"), "icon", true);
    }

    public static GBSettingsImage getGBSettingsRootBrowsingOtherOverridableIcon(GBBrowsingModeType type) {
        return new GBSettingsImage(browsing(type, "other", "overridable", "icon"));
    }

    public static int getGBSettingsRootBrowsingOtherOverridableIconNormalcolor(GBBrowsingModeType type) {
        return Settings.getColor(browsing(type, "other", "overridable", "icon"), "normalcolor", 0xFF616161);
    }

    public static int getGBSettingsRootBrowsingOtherCellBackgroundColor(GBBrowsingModeType type) {
        return Settings.getColor(browsing(type, "other", "cell"), "backgroundcolor", 0xFFFFFFFF);
    }

    public static int getGBSettingsRootBrowsingOtherCloseIconColor(GBBrowsingModeType type) {
        return Settings.getColor(browsing(type, "other", "close", "icon"), "color", 0xFF212121);
    }

    private static GBSettingsFont font(JsonNode node) {
        // Both title font getters share this fallback font: empty name strings, colour 0xFF616161
        // and size 12, passed to GBSettingsFont along with the node.
        return new GBSettingsFont(node, new GBSettingsFont("", "", 0xFF616161, 12));
    }
}

package com.obvizo.v2.core.roots;

import com.fasterxml.jackson.databind.JsonNode;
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
        return Settings.getColor(browsing(type), "backgroundcolor", 0xFFFFFFFF);
    }

    public static int getGBSettingsRootBrowsingBordercolor(GBBrowsingModeType type) {
        return Settings.getColor(browsing(type), "bordercolor", 0xFFE0E0E0);
    }

    public static int getGBSettingsRootBrowsingOverridableIconNormalcolor(GBBrowsingModeType type) {
        return Settings.getColor(browsing(type, "overridable", "icon"), "normalcolor", 0xFF9E9E9E);
    }

    public static int getGBSettingsRootBrowsingOverridableIconSelectedcolor(GBBrowsingModeType type) {
        return Settings.getColor(browsing(type, "overridable", "icon"), "selectedcolor", 0xFF1E88E5);
    }

    public static int getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(GBBrowsingModeType type) {
        return Settings.getColor(browsing(type, "overridable"), "selectedbackgroundcolor", 0);
    }

    public static boolean getGbsettingsRootBrowsingEnableBacktomenu(GBBrowsingModeType type) {
        return Settings.getBool(browsing(type, "enable"), "backtomenu", true);
    }
}

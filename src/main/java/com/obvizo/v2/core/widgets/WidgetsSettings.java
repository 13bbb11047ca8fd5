package com.obvizo.v2.core.widgets;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

/**
 * The settings of the home widgets: gbsettings.widgets.[widget id], named as in Settings
 * (getGbsettingsWidgetsHeaderMoreButtonDisplay(id) reads gbsettings.widgets.[id].header.more.button.display).
 */
public class WidgetsSettings {

    static JsonNode widget(String widgetId, String... path) {
        JsonNode node = Settings.node("gbsettings", "widgets", widgetId);
        for (String key : path) {
            node = Settings.getObject(node, key);
        }
        return node;
    }

    public static boolean getGbsettingsWidgetsIsrtl(String widgetId) {
        return Settings.getBool(widget(widgetId), "isrtl", Settings.getGbsettingsIsrtl());
    }
}

package com.obvizo.v2.core.widgets;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of the home widgets: gbsettings.widgets.[widget id], named as in Settings
 * (getGbsettingsWidgetsHeaderMoreButtonDisplay(id) reads gbsettings.widgets.[id].header.more.button.display).
 */
public class WidgetsSettings {

    public static JsonNode widget(String widgetId, String... path) {
        JsonNode node = Settings.node("gbsettings", "widgets", widgetId);
        for (String key : path) {
            node = Settings.getObject(node, key);
        }
        return node;
    }

    public static boolean getGbsettingsWidgetsIsrtl(String widgetId) {
        return Settings.getBool(widget(widgetId), "isrtl", Settings.getGbsettingsIsrtl());
    }

    public static int getGbsettingsWidgetsType(String widgetId) {
        return Settings.getInt(widget(widgetId), "type", 0);
    }

    public static int getGbsettingsWidgetsTemplate(String widgetId) {
        return Settings.getInt(widget(widgetId), "template", 0);
    }

    public static String getGbsettingsWidgetsSectionid(String widgetId) {
        return Settings.getString(widget(widgetId), "sectionid", "");
    }

    public static String getGbsettingsWidgetsMaintitle(String widgetId) {
        return Settings.getString(widget(widgetId), "maintitle", "");
    }

    public static int getGbsettingsWidgetsNbitems(String widgetId) {
        return Settings.getInt(widget(widgetId), "nbitems", 5);
    }

    public static int getGbsettingsWidgetsNblines(String widgetId) {
        return Settings.getInt(widget(widgetId), "nblines", 1);
    }

    public static boolean getGbsettingsWidgetsHeaderEnabled(String widgetId) {
        return Settings.getBool(widget(widgetId, "header"), "enabled", false);
    }

    public static List<GBLinkNavigationElement> getGbsettingsWidgetsElements(String widgetId) {
        List<GBLinkNavigationElement> elements = new ArrayList<>();
        JsonNode array = widget(widgetId, "elements");
        if (array != null && array.isArray()) {
            for (JsonNode element : array) {
                elements.add(new GBLinkNavigationElement(element));
            }
        }
        return elements;
    }
}

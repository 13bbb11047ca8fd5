/*
 * Static readers for one widget's settings, called with the widget id. Each walks to a node under
 * gbsettings.widgets.[id] through widget(). It then reads one key with a Settings getter and a
 * default, or wraps the node in a model such as GBSettingsBorder. Fonts share the font() and
 * immersiveFont() helpers, paddings share padding() and pixels(). Nothing is cached: every call
 * reads the settings again.
 */
package com.obvizo.v2.core.widgets;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBCommerceSource;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.data.models.GBPadding;
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground;
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of the home widgets: gbsettings.widgets.[widget id], named as in Settings
 * (getGbsettingsWidgetsHeaderMoreButtonDisplay(id) reads gbsettings.widgets.[id].header.more.button.display).
 */
public class WidgetsSettings {

    /**
     * Starts at gbsettings, widgets, widgetId and steps down one key per path entry with
     * Settings.getObject, in the given order; with no path it returns the widget's own node.
     * widget(id, "header", "padding") reads header, then padding inside it.
     */
    public static JsonNode widget(String widgetId, String... path) {
        JsonNode node = Settings.node("gbsettings", "widgets", widgetId);
        for (String key : path) {
            node = Settings.getObject(node, key);
        }
        return node;
    }

    public static boolean getGbsettingsWidgetsIsrtl(String widgetId) {
        // A widget without its own isrtl gets Settings.getGbsettingsIsrtl(), the app-wide value,
        // as the default.
        return Settings.getBool(widget(widgetId), "isrtl", Settings.getGbsettingsIsrtl());
    }

    public static int getGbsettingsWidgetsType(String widgetId) {
        return Settings.getInt(widget(widgetId), "type", 0);
    }

    public static int getGbsettingsWidgetsTemplate(String widgetId) {
        return Settings.getInt(widget(widgetId), "template", 0);
    }

    public static String getGbsettingsWidgetsSectionid(String widgetId) {
        // The empty default goes into WidgetLoaderContent's request path and into each loaded
        // item's parent section id when a widget names no section.
        return Settings.getString(widget(widgetId), "sectionid", "");
    }

    public static String getGbsettingsWidgetsMaintitle(String widgetId) {
        return Settings.getString(widget(widgetId), "maintitle", "");
    }

    public static int getGbsettingsWidgetsNbitems(String widgetId) {
        // The default of 5 becomes the per_page of WidgetLoaderContent's request once selfInit has
        // copied it into mNbItems.
        return Settings.getInt(widget(widgetId), "nbitems", 5);
    }

    public static int getGbsettingsWidgetsNblines(String widgetId) {
        return Settings.getInt(widget(widgetId), "nblines", 1);
    }

    // ---------------------------------------------------------------- the podcast play list widget

    public static GBSettingsFont getGbsettingsWidgetsTimerfont(String widgetId) {
        // Timer text goes through the shared font helper with 12 as its base size.
        return font(widget(widgetId, "timerfont"), 12);
    }

    public static int getGbsettingsWidgetsPlayiconColor(String widgetId) {
        // Play and pause icon colours default to 0, while the action icon colours below get
        // non-zero defaults of their own.
        return Settings.getColor(widget(widgetId, "playicon"), "color", 0);
    }

    public static int getGbsettingsWidgetsPlayiconBackgroundcolor(String widgetId) {
        return Settings.getColor(widget(widgetId, "playicon"), "backgroundcolor", 0);
    }

    public static int getGbsettingsWidgetsPauseiconColor(String widgetId) {
        return Settings.getColor(widget(widgetId, "pauseicon"), "color", 0);
    }

    public static int getGbsettingsWidgetsPauseiconBackgroundcolor(String widgetId) {
        return Settings.getColor(widget(widgetId, "pauseicon"), "backgroundcolor", 0);
    }

    public static int getGbsettingsWidgetsActioniconColor(String widgetId) {
        return Settings.getColor(widget(widgetId, "actionicon"), "color", 0xFF757575);
    }

    public static int getGbsettingsWidgetsActioniconSelectedcolor(String widgetId) {
        return Settings.getColor(widget(widgetId, "actionicon"), "selectedcolor", 0xFF1E88E5);
    }

    public static boolean getGbsettingsWidgetsInfosbottomEnabled(String widgetId) {
        // The two bottom info lines sit under separate infosbottom and infosbottom2 nodes, each
        // with its own enabled flag and template, so turning one on leaves the other as it is.
        return Settings.getBool(widget(widgetId, "infosbottom"), "enabled", false);
    }

    public static String getGbsettingsWidgetsInfosbottomTemplate(String widgetId) {
        return Settings.getString(widget(widgetId, "infosbottom"), "template", "");
    }

    public static boolean getGbsettingsWidgetsInfosbottom2Enabled(String widgetId) {
        return Settings.getBool(widget(widgetId, "infosbottom2"), "enabled", false);
    }

    public static String getGbsettingsWidgetsInfosbottom2Template(String widgetId) {
        return Settings.getString(widget(widgetId, "infosbottom2"), "template", "");
    }

    public static boolean getGbsettingsWidgetsShowToolbar(String widgetId) {
        // Read from the show node, the same node that holds the author and address flags further
        // down.
        return Settings.getBool(widget(widgetId, "show"), "toolbar", false);
    }

    public static boolean getGbsettingsWidgetsHeaderEnabled(String widgetId) {
        // Off by default; both the content and the navigation loaders also require a non-empty
        // item list before they add the header.
        return Settings.getBool(widget(widgetId, "header"), "enabled", false);
    }

    public static List<GBLinkNavigationElement> getGbsettingsWidgetsElements(String widgetId) {
        // Always returns a list, empty when the elements node is absent or not an array; one
        // GBLinkNavigationElement is made per entry, in array order.
        List<GBLinkNavigationElement> elements = new ArrayList<>();
        JsonNode array = widget(widgetId, "elements");
        if (array != null && array.isArray()) {
            for (JsonNode element : array) {
                elements.add(new GBLinkNavigationElement(element));
            }
        }
        return elements;
    }

    public static GBPadding getGbsettingsWidgetsPadding(String widgetId, boolean inPixels) {
        // With inPixels true each side goes through UiUtils.convertDpToPixel; with false the raw
        // dp values come back, so the caller must know which unit it asked for.
        return padding(widget(widgetId, "padding"), inPixels);
    }

    public static GBPadding getGbsettingsWidgetsHeaderPadding(String widgetId, boolean inPixels) {
        // Same as the widget padding but read from header.padding.
        return padding(widget(widgetId, "header", "padding"), inPixels);
    }

    private static GBPadding padding(JsonNode node, boolean inPixels) {
        // The sides are passed to GBPadding in the order left, top, right, bottom; a side missing
        // from the node is read as 0 dp.
        return new GBPadding(pixels(Settings.getInt(node, "left", 0), inPixels), pixels(Settings.getInt(node, "top", 0), inPixels),
                pixels(Settings.getInt(node, "right", 0), inPixels), pixels(Settings.getInt(node, "bottom", 0), inPixels));
    }

    private static int pixels(int dp, boolean inPixels) {
        // For 8 dp: 8 when inPixels is false, UiUtils.convertDpToPixel(8) when true.
        return inPixels ? UiUtils.convertDpToPixel(dp) : dp;
    }

    public static int getGbsettingsWidgetsCellPadding(String widgetId) {
        // Cell padding and spacing come back as raw ints, without the pixel conversion that the
        // padding getters offer.
        return Settings.getInt(widget(widgetId, "cell"), "padding", 0);
    }

    public static int getGbsettingsWidgetsCellSpacing(String widgetId) {
        return Settings.getInt(widget(widgetId, "cell"), "spacing", 0);
    }

    public static GBSettingsBorder getGbsettingsWidgetsBorder(String widgetId) {
        // The border, shape and shadow getters build a new model object on every call, even when
        // the widget sets no such node.
        return new GBSettingsBorder(widget(widgetId, "border"));
    }

    public static GBSettingsBorder getGbsettingsWidgetsCellBorder(String widgetId) {
        return new GBSettingsBorder(widget(widgetId, "cell", "border"));
    }

    public static GBSettingsBorder getGbsettingsWidgetsHeaderBorder(String widgetId) {
        return new GBSettingsBorder(widget(widgetId, "header", "border"));
    }

    public static GBSettingsShape getGbsettingsWidgetsShape(String widgetId) {
        return new GBSettingsShape(widget(widgetId, "shape"));
    }

    public static GBSettingsShadow getGbsettingsWidgetsShadow(String widgetId) {
        return new GBSettingsShadow(widget(widgetId, "shadow"));
    }

    public static boolean getGbsettingsWidgetsShadowOnWidget(String widgetId) {
        // The shadow.on flags choose which parts get a shadow (widget, cell, thumbnail, header);
        // each defaults to false.
        return Settings.getBool(widget(widgetId, "shadow", "on"), "widget", false);
    }

    public static boolean getGbsettingsWidgetsShadowOnCell(String widgetId) {
        return Settings.getBool(widget(widgetId, "shadow", "on"), "cell", false);
    }

    public static boolean getGbsettingsWidgetsShadowOnThumbnail(String widgetId) {
        return Settings.getBool(widget(widgetId, "shadow", "on"), "thumbnail", false);
    }

    public static boolean getGbsettingsWidgetsShadowOnHeader(String widgetId) {
        return Settings.getBool(widget(widgetId, "shadow", "on"), "header", false);
    }

    public static boolean getGbsettingsWidgetsShapeOnWidget(String widgetId) {
        // Unlike the shadow flags, the shape applies by default to the widget and the header, and
        // to the cell only when the settings turn it on.
        return Settings.getBool(widget(widgetId, "shape", "on"), "widget", true);
    }

    public static boolean getGbsettingsWidgetsShapeOnCell(String widgetId) {
        return Settings.getBool(widget(widgetId, "shape", "on"), "cell", false);
    }

    public static boolean getGbsettingsWidgetsShapeOnHeader(String widgetId) {
        return Settings.getBool(widget(widgetId, "shape", "on"), "header", true);
    }

    public static int getGbsettingsWidgetsWidgetbackgroundcolor(String widgetId) {
        // Both background colours default to 0; WidgetCommonBaseUIParameters copies them into its
        // fields.
        return Settings.getColor(widget(widgetId), "widgetbackgroundcolor", 0);
    }

    public static int getGbsettingsWidgetsCellbackgroundcolor(String widgetId) {
        return Settings.getColor(widget(widgetId), "cellbackgroundcolor", 0);
    }

    public static GBSettingsBackground getGbsettingsWidgetsThumbBackground(String widgetId) {
        // Returns null, not an empty model, when thumb.background is missing, so callers must test
        // the result before use.
        JsonNode node = widget(widgetId, "thumb", "background");
        return node == null ? null : new GBSettingsBackground(node);
    }

    public static SettingsConstants.HorizontalAlign getGbsettingsWidgetsHorizontalalign(String widgetId) {
        // The alignment string defaults to empty and the widget's direction is passed along, so
        // the resulting type can depend on isrtl.
        return SettingsConstants.HorizontalAlign.getType(Settings.getString(widget(widgetId), "horizontalalign", ""), getGbsettingsWidgetsIsrtl(widgetId));
    }

    // ---------------------------------------------------------------- the subscription promo widget

    public static String getGbsettingsWidgetsPromotitle(String widgetId) {
        return Settings.getString(widget(widgetId), "promotitle", "");
    }

    public static String getGbsettingsWidgetsPromobannerSubtitle(String widgetId) {
        return Settings.getString(widget(widgetId, "promobanner"), "subtitle", "");
    }

    public static GBSettingsImage getGbsettingsWidgetsWidgetbackgroundimage(String widgetId) {
        return new GBSettingsImage(widget(widgetId, "widgetbackgroundimage"));
    }

    public static float getGbsettingsWidgetsEffectimageopacity(String widgetId) {
        // Effect image opacity is 0.5 when unset; the background opacity getters below default to
        // 1.
        return Settings.getFloat(widget(widgetId, "effectimage"), "opacity", 0.5f);
    }

    /**
     * The widget takes the height of its background image when the image is the taller.
     */
    public static boolean getGbsettingsWidgetsheightBasedOnImage(String widgetId) {
        return Settings.getBool(widget(widgetId), "heightbasedonimage", false);
    }

    public static int getGbsettingsWidgetsIconColor(String widgetId) {
        return Settings.getColor(widget(widgetId, "icon"), "color", 0xFF000000);
    }

    public static int getGbsettingsWidgetsLinkColor(String widgetId) {
        return Settings.getColor(widget(widgetId, "link"), "color", 0xFF1E88E5);
    }

    public static String getGbsettingsWidgetsText(String widgetId) {
        return Settings.getString(widget(widgetId), "text", "");
    }

    public static boolean getGbsettingsWidgetsHeaderMoreButtonDisplay(String widgetId) {
        // Walks header, more, button before reading display; getGbsettingsWidgetsMorebuttonDisplay
        // returns this same flag.
        return Settings.getBool(widget(widgetId, "header", "more", "button"), "display", false);
    }

    public static GBSettingsFont getGbsettingsWidgetsHeaderMoreButtonTitleFont(String widgetId) {
        // The more button's title font comes from header.more.button.titlefont, with 14 as base
        // size.
        return font(widget(widgetId, "header", "more", "button", "titlefont"), 14);
    }

    /**
     * The widget's font under that key (titlefont, subtitlefont, textfont).
     */
    public static GBSettingsFont getGbsettingsWidgetsFont(String widgetId, String key, int defaultSize) {
        // The key names a node directly under the widget, so any font key works:
        // WidgetCommonBaseUIParameters passes titlefont with 18, for instance.
        return font(widget(widgetId, key), defaultSize);
    }

    private static GBSettingsFont font(JsonNode node, int defaultSize) {
        // Every font getter but the immersive ones builds its base here: two empty strings, the
        // shared colour constant and the caller's size, so only the size differs between callers.
        return new GBSettingsFont(node, new GBSettingsFont("", "", 0xFF212121, defaultSize));
    }

    public static boolean getGbsettingsWidgetsButtonenabled(String widgetId) {
        // buttonenabled and buttontitle sit directly on the widget, apart from the button node
        // that getGbsettingsWidgetsButton wraps.
        return Settings.getBool(widget(widgetId), "buttonenabled", false);
    }

    public static String getGbsettingsWidgetsButtontitle(String widgetId) {
        return Settings.getString(widget(widgetId), "buttontitle", "");
    }

    public static GBSettingsButton getGbsettingsWidgetsButton(String widgetId) {
        return new GBSettingsButton(widget(widgetId, "button"));
    }

    public static GBLinkNavigation getGbsettingsWidgetsButtonlinkLink(String widgetId) {
        // The link node is two levels down, at buttonlink.link.
        return new GBLinkNavigation(widget(widgetId, "buttonlink", "link"));
    }
    // ---------------------------------------------------------------- commerce widgets

    public static GBCommerceSource getGbsettingsWidgetsCommercesource(String widgetId) {
        return new GBCommerceSource(widget(widgetId, "commercesource"));
    }

    public static boolean getGbsettingsWidgetsNotaggregate(String widgetId) {
        return Settings.getBool(widget(widgetId), "notaggregate", false);
    }

    public static boolean getGbsettingsWidgetsMorebuttonDisplay(String widgetId) {
        // No key of its own: it returns header.more.button.display, so this flag and the header's
        // more button share one setting.
        return getGbsettingsWidgetsHeaderMoreButtonDisplay(widgetId);
    }

    public static boolean getGbsettingsWidgetsActionbuttonDisplay(String widgetId) {
        // The action button's display flag, its model and its title all come from the same
        // actionbutton node.
        return Settings.getBool(widget(widgetId, "actionbutton"), "display", false);
    }

    public static GBSettingsButton getGbsettingsWidgetsActionbutton(String widgetId) {
        return new GBSettingsButton(widget(widgetId, "actionbutton"));
    }

    public static String getGbsettingsWidgetsActionbuttonTitle(String widgetId) {
        return Settings.getString(widget(widgetId, "actionbutton"), "title", "");
    }

    /**
     * The gravity of the widget's texts, the given default when the widget sets no alignment.
     */
    public static int getGbsettingsWidgetsTextHorizontalalign(String widgetId, int defaultAlignment) {
        // Only the exact lowercase strings center, left and right match; anything else, an unset
        // value included, returns defaultAlignment.
        switch (Settings.getString(widget(widgetId), "horizontalalign", "")) {
            case "center":
                return android.view.View.TEXT_ALIGNMENT_CENTER;
            case "left":
                // left and right become the view's start and end, which Android swaps in a
                // right-to-left layout, rather than fixed sides.
                return android.view.View.TEXT_ALIGNMENT_VIEW_START;
            case "right":
                return android.view.View.TEXT_ALIGNMENT_VIEW_END;
            default:
                return defaultAlignment;
        }
    }

    public static float getGbsettingsWidgetsCellbackgroundopacity(String widgetId) {
        // The cell and the widget background each have their own opacity, both full (1) when
        // unset.
        return Settings.getFloat(widget(widgetId), "cellbackgroundopacity", 1f);
    }

    public static float getGbsettingsWidgetsWidgetbackgroundopacity(String widgetId) {
        return Settings.getFloat(widget(widgetId), "widgetbackgroundopacity", 1f);
    }

    public static GBSettingsGradient getGbsettingsWidgetsEffectimagebackgroundcolorgradient(String widgetId) {
        // The gradient and the type of the effect image both sit under effectimage, next to its
        // opacity.
        return new GBSettingsGradient(widget(widgetId, "effectimage", "backgroundcolorgradient"));
    }

    public static int getGbsettingsWidgetsEffectimage(String widgetId) {
        return Settings.getInt(widget(widgetId, "effectimage"), "type", 0);
    }

    public static GBSettingsFont getGbsettingsWidgetsNoStockFont(String widgetId) {
        return font(widget(widgetId, "nostockfont"), 14);
    }

    public static String getGbsettingsWidgetsDefaultthumbImageurl(String widgetId) {
        // Defaults to null rather than the empty string the other string getters use, so callers
        // must handle null.
        return Settings.getString(widget(widgetId, "defaultthumb", "image"), "url", null);
    }

    // ------------------------------------------------------- the immersive card banners and their pager

    public static GBSettingsFont getGbsettingsWidgetsImmersivecardTitlefont(String widgetId) {
        // Immersive card fonts are read under immersivecard, with base sizes of 20 for the title,
        // 14 for the subtitle and 12 for the others.
        return immersiveFont(widgetId, "titlefont", 20);
    }

    public static GBSettingsFont getGbsettingsWidgetsImmersivecardInfosfont(String widgetId) {
        return immersiveFont(widgetId, "infosfont", 12);
    }

    public static GBSettingsFont getGbsettingsWidgetsImmersivecardSubtitlefont(String widgetId) {
        return immersiveFont(widgetId, "subtitlefont", 14);
    }

    public static GBSettingsFont getGbsettingsWidgetsImmersivecardTextfont(String widgetId) {
        return immersiveFont(widgetId, "textfont", 12);
    }

    public static GBSettingsFont getGbsettingsWidgetsImmersivecardAuthorfont(String widgetId) {
        return immersiveFont(widgetId, "authorfont", 12);
    }

    /**
     * A font of the card, written over its picture: white unless the settings say otherwise.
     */
    private static GBSettingsFont immersiveFont(String widgetId, String key, int defaultSize) {
        return new GBSettingsFont(widget(widgetId, "immersivecard", key), new GBSettingsFont("", "", 0xFFFFFFFF, defaultSize));
    }

    public static int getGbsettingsWidgetsImmersivecardActioniconColor(String widgetId) {
        // These icon colours come from immersivecard, not from the widget-level actionicon,
        // playicon and pauseicon nodes read above.
        return Settings.getColor(widget(widgetId, "immersivecard", "actionicon"), "color", 0xFFFFFFFF);
    }

    public static int getGbsettingsWidgetsImmersivecardActioniconSelectedcolor(String widgetId) {
        return Settings.getColor(widget(widgetId, "immersivecard", "actionicon"), "selectedcolor", 0xFF1E88E5);
    }

    public static GBSettingsEffectImage getGbsettingsWidgetsImmersivecardEffectimage(String widgetId) {
        return new GBSettingsEffectImage(widget(widgetId, "immersivecard", "effectimage"));
    }

    public static int getGbsettingsWidgetsImmersivecardPlayiconColor(String widgetId) {
        return Settings.getColor(widget(widgetId, "immersivecard", "playicon"), "color", 0xFFFFFFFF);
    }

    public static GBSettingsBackground getGbsettingsWidgetsImmersivecardPlayiconBackground(String widgetId) {
        // The play and pause icons of the card get a full background model, where the widget-level
        // icons get a plain background colour.
        return new GBSettingsBackground(widget(widgetId, "immersivecard", "playicon", "background"));
    }

    public static int getGbsettingsWidgetsImmersivecardPauseiconColor(String widgetId) {
        return Settings.getColor(widget(widgetId, "immersivecard", "pauseicon"), "color", 0xFFFFFFFF);
    }

    public static GBSettingsBackground getGbsettingsWidgetsImmersivecardPauseiconBackground(String widgetId) {
        return new GBSettingsBackground(widget(widgetId, "immersivecard", "pauseicon", "background"));
    }

    public static boolean getGbsettingsWidgetsInfostopEnabled(String widgetId) {
        // The top info line follows the bottom ones: an enabled flag, off by default, and a
        // template.
        return Settings.getBool(widget(widgetId, "infostop"), "enabled", false);
    }

    public static String getGbsettingsWidgetsInfostopTemplate(String widgetId) {
        return Settings.getString(widget(widgetId, "infostop"), "template", "");
    }

    public static boolean getGbsettingsWidgetsShowAuthor(String widgetId) {
        // The author is hidden unless set, while the address, date and duration are shown unless
        // set to false.
        return Settings.getBool(widget(widgetId, "show"), "author", false);
    }

    public static boolean getGbsettingsWidgetsShowAddress(String widgetId) {
        return Settings.getBool(widget(widgetId, "show"), "address", true);
    }

    public static boolean getGbsettingsWidgetsAuthoravatarenabled(String widgetId) {
        return Settings.getBool(widget(widgetId), "authoravatarenabled", false);
    }

    public static boolean getGbsettingsWidgetsShowdate(String widgetId) {
        return Settings.getBool(widget(widgetId), "showdate", true);
    }

    public static boolean getGbsettingsWidgetsShowduration(String widgetId) {
        return Settings.getBool(widget(widgetId), "showduration", true);
    }

    public static GBSettingsBackground getGbsettingsWidgetsDatebulletBackground(String widgetId) {
        // The date bullet has its own background, two fonts with base sizes 16 and 10, an icon
        // colour and a shape.
        return new GBSettingsBackground(widget(widgetId, "datebullet", "background"));
    }

    public static GBSettingsFont getGbsettingsWidgetsDatebulletMainfont(String widgetId) {
        return font(widget(widgetId, "datebullet", "mainfont"), 16);
    }

    public static GBSettingsFont getGbsettingsWidgetsDatebulletSecondaryfont(String widgetId) {
        return font(widget(widgetId, "datebullet", "secondaryfont"), 10);
    }

    public static int getGbsettingsWidgetsDatebulletIconcolor(String widgetId) {
        return Settings.getColor(widget(widgetId, "datebullet"), "iconcolor", 0xFF212121);
    }

    public static GBSettingsShape getGbsettingsWidgetsDatebulletShape(String widgetId) {
        return new GBSettingsShape(widget(widgetId, "datebullet", "shape"));
    }

    public static int getGbsettingsWidgetsPagerOnColor(String widgetId) {
        // The pager's on colour is read from pager.on; its background colour and opacity are read
        // from pager.background.
        return Settings.getColor(widget(widgetId, "pager", "on"), "color", 0xFFFFFFFF);
    }

    public static int getGbsettingsWidgetsPagerBackgroundColor(String widgetId) {
        return Settings.getColor(widget(widgetId, "pager", "background"), "color", 0);
    }

    public static float getGbsettingsWidgetsPagerBackgroundOpacity(String widgetId) {
        return Settings.getFloat(widget(widgetId, "pager", "background"), "opacity", 1f);
    }

    public static boolean getGbsettingsWidgetsAutoscrollEnabled(String widgetId) {
        // The flag and the duration are separate keys under autoscroll; neither is derived from
        // the other.
        return Settings.getBool(widget(widgetId, "autoscroll"), "enabled", false);
    }

    /**
     * Seconds between two pages; 0 keeps the banner still.
     */
    public static int getGbsettingsWidgetsAutoscrollDuration(String widgetId) {
        return Settings.getInt(widget(widgetId, "autoscroll"), "duration", 0);
    }
}

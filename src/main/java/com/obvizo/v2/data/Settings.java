/*
 * Loads the current app's settings JSON into a static Jackson tree and answers the app's typed
 * questions about it. root() parses the file lazily under the class lock and keeps the tree in
 * sRoot until reset() drops it. node() walks a key path from that tree, and the get* helpers turn
 * the node it reaches into a string, number, boolean, colour, list or enum, using a default the
 * caller gives. Most public getters are one line: a fixed path into node(), a final key and a
 * default, or a settings model built from the object reached. A few scan all sections
 * (findSectionId, getCommerceSectionId) or read arrays by index. Until reset() runs, getters keep
 * answering from the tree already loaded.
 */
package com.obvizo.v2.data;

import android.content.res.Resources;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground;
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder;
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox;
import com.obvizo.v2.core.data.models.settings.GBSettingsImageIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsHapticFeedback;
import com.obvizo.v2.core.data.models.settings.GBSettingsImmersiveFeedback;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The current app's settings, read from that app's settings file: SETTINGS_FILE in the app's
 * settings folder (DiskCache of getSandboxDirPrefix() + "settings"). The file is plain JSON whose
 * keys follow the getters: getGbsettingsSectionsMarginTop(id) reads gbsettings.sections.[id].margin.top,
 * getGbsettingsSectionsSubsectionsTitle(id, i) gbsettings.sections.[id].subsections[i].title.
 * Colours are "#RRGGBB" or "#AARRGGBB" strings. A getter gives its default when its key is absent.
 */
public class Settings {

    private static final String TAG = Settings.class.getSimpleName();
    public static final String SETTINGS_FOLDER = "settings";
    public static final String SETTINGS_FILE = "settings.json";

    /**
     * Parsed tree shared by all getters. It is null until root() first reads a usable file, and
     * null again after reset(). It is read and written only inside root() and reset(), which both
     * lock on Settings.class.
     */
    private static JsonNode sRoot;

    /**
     * Forgets the loaded settings; the next getter reads the current app's file again.
     */
    public static synchronized void reset() {
        // Only clears the cache and does not read the file here, so the cost of reading and
        // parsing moves to whichever getter runs next.
        sRoot = null;
    }

    /**
     * Returns the cached tree, or reads and parses the file on first use. When getText gives null
     * or parsing fails, sRoot stays null and a fresh empty ObjectNode is returned. Every path
     * lookup then yields null and each getter returns its default. Because nothing is cached in
     * that case, the next call reads the disk again.
     */
    private static synchronized JsonNode root() {
        if (sRoot == null) {
            // The folder path starts with getSandboxDirPrefix(), so the file read is the one under
            // that prefix at the moment of loading. A later change of prefix has no effect while a
            // tree is cached; reset() must run first.
            String text = new DiskCache(GBApplication.getSandboxDirPrefix() + SETTINGS_FOLDER).getText(SETTINGS_FILE);
            try {
                sRoot = text == null ? null : new ObjectMapper().readTree(text);
            } catch (IOException e) {
                // The parse error is logged, not thrown. A broken file therefore falls through to
                // the empty fallback below, and callers get defaults rather than an exception.
                GBLog.e(TAG, "Unreadable settings file: " + e.getMessage());
            }
            if (sRoot == null) {
                return new ObjectMapper().createObjectNode();
            }
        }
        return sRoot;
    }

    /**
     * The node at the path from the root (object keys, or indexes in arrays); null when absent.
     */
    public static JsonNode node(String... path) {
        // Starts from root(), so the first call may trigger the file read. With no keys at all,
        // the root itself is returned. A key mapped to JSON null yields a NullNode rather than
        // null; getObject later treats that as absent.
        JsonNode node = root();
        for (String key : path) {
            // A null key, such as a null section id passed by a caller, ends the walk with null,
            // so the getter falls back to its default.
            if (node == null || key == null) {
                return null;
            }
            // On an array the key must be a decimal index, so
            // ("gbsettings","sections","news","subsections","1") picks the second element. An
            // index outside the array gives null from Jackson's get, and non-numeric text throws
            // NumberFormatException. On a scalar, get(key) returns null and the walk ends.
            node = node.isArray() ? node.get(Integer.parseInt(key)) : node.get(key);
        }
        return node;
    }

    private static int sizeOf(JsonNode array) {
        // Counts elements only for arrays. An object, a scalar or null gives 0, so the count
        // getters treat any non-array value as empty.
        return array != null && array.isArray() ? array.size() : 0;
    }

    private static JsonNode arrayItem(JsonNode node, String key, int index) {
        // Element index of the array at key. It is null when the key is absent, the value is not
        // an array, or the index falls outside it; for example, index 3 of a two-element array
        // gives null.
        JsonNode array = getObject(node, key);
        return array != null && array.isArray() ? array.get(index) : null;
    }

    static int toPixels(int dp, boolean inPixels) {
        // Scales by the system display density, not that of a given context. For example, 8 dp at
        // density 2.75 gives Math.round(22.0) = 22 px, and at density 1.5 gives 12. With inPixels
        // false the stored value is returned unchanged.
        return inPixels ? Math.round(dp * Resources.getSystem().getDisplayMetrics().density) : dp;
    }

    static <E extends Enum<E>> E enumValue(Class<E> type, String value, E defaultValue) {
        // Compares the text with each constant name, ignoring case, and returns the first hit, so
        // "left" finds LEFT. Null, empty or unknown text matches nothing and yields defaultValue,
        // which may itself be null.
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(value)) {
                return constant;
            }
        }
        return defaultValue;
    }

    /**
     * Collects, in array order, the positions whose element has enabled true:
     * [{enabled:true},{},{enabled:true}] gives [0, 2]. The positions index the original array, so
     * they can be passed straight to getGbsettingsSectionDetailToolbarButtonType. A null or
     * non-array value gives an empty list.
     */
    private static List<Integer> enabledIndexes(JsonNode buttons) {
        List<Integer> indexes = new ArrayList<>();
        if (buttons != null && buttons.isArray()) {
            for (int i = 0; i < buttons.size(); i++) {
                if (getBool(buttons.get(i), "enabled", false)) {
                    indexes.add(i);
                }
            }
        }
        return indexes;
    }

    // JSON helpers

    public static JsonNode getObject(JsonNode node, String key) {
        // Base of all the typed helpers. A null parent, a missing key and an explicit JSON null
        // all return null, so callers need only one null check. A node that is returned may be of
        // any JSON type.
        JsonNode value = node == null ? null : node.get(key);
        return value == null || value.isNull() ? null : value;
    }

    public static String getString(JsonNode node, String key, String defaultValue) {
        JsonNode value = getObject(node, key);
        // An object or array counts as absent and yields the default. A scalar is read with
        // asText, so the number 12 reads as "12" and true reads as "true".
        return value == null || value.isContainerNode() ? defaultValue : value.asText();
    }

    public static int getInt(JsonNode node, String key, int defaultValue) {
        JsonNode value = getObject(node, key);
        // Relies on Jackson's coercion: numeric text such as "12" is parsed and a double is
        // truncated toward zero. An object, or text such as "abc", cannot be converted and gives
        // the default.
        return value == null ? defaultValue : value.asInt(defaultValue);
    }

    public static float getFloat(JsonNode node, String key, float defaultValue) {
        JsonNode value = getObject(node, key);
        // Read as a double and then narrowed to float. Numeric text such as "0.5" is parsed;
        // values that cannot be converted give the default.
        return value == null ? defaultValue : (float) value.asDouble(defaultValue);
    }

    public static boolean getBool(JsonNode node, String key, boolean defaultValue) {
        JsonNode value = getObject(node, key);
        // Jackson's asBoolean decides the result. Booleans and the texts "true" and "false"
        // convert, and a nonzero integer reads as true. Anything else gives the default.
        return value == null ? defaultValue : value.asBoolean(defaultValue);
    }

    public static int getColor(JsonNode node, String key, int defaultValue) {
        // Goes through getString, so an object at the key counts as absent. This is why a key
        // holding an object with a gradient, instead of a colour string, yields the default colour
        // here.
        String value = getString(node, key, null);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            // Color.parseColor reads "#RRGGBB" and "#AARRGGBB", so "#80FF0000" gives a red at
            // about half opacity. Text it cannot read throws IllegalArgumentException, which is
            // caught below.
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            GBLog.w(TAG, "Bad colour " + value + " for " + key);
            return defaultValue;
        }
    }

    public static String[] getStringArray(JsonNode node, String key) {
        // Holds the same content as getStringList, copied into a new array. An absent or non-array
        // key gives a zero-length array, never null.
        return getStringList(node, key).toArray(new String[0]);
    }

    /**
     * Each element is read with asText, so numbers become their text and nested objects or arrays
     * become "". Each call returns a new mutable list, which is empty when the key is absent or
     * not an array.
     */
    private static List<String> getStringList(JsonNode node, String key) {
        List<String> list = new ArrayList<>();
        JsonNode array = getObject(node, key);
        if (array != null && array.isArray()) {
            for (JsonNode item : array) {
                list.add(item.asText());
            }
        }
        return list;
    }

    /**
     * The SettingsConstants.EffectImage ordinal of the effect named at key (NONE when absent).
     */
    public static int getImageEffect(JsonNode node, String key) {
        // Returns the ordinal, not the constant, so the number follows the declaration order of
        // SettingsConstants.EffectImage. Reordering those constants changes what callers receive.
        return enumValue(SettingsConstants.EffectImage.class, getString(node, key, ""), SettingsConstants.EffectImage.NONE).ordinal();
    }

    // App-wide values

    public static String getWebzineid() {
        // Read from the top level of the file, not from under gbsettings like most keys. Returns
        // "" when absent.
        return getString(root(), "webzineid", "");
    }

    public static String getLang() {
        // Returns "en" when the key is absent, and also when the file could not be read.
        return getString(root(), "lang", "en");
    }

    /**
     * The id of the first section whose key matches value, or null.
     */
    private static String findSectionId(String key, String value) {
        // Scans sections in the order Jackson keeps them, which is the file's order, and compares
        // the key's text ignoring case. When two sections match, the earlier one wins. When
        // sections is an array or a scalar, fields() yields nothing and the result is null.
        JsonNode sections = node("gbsettings", "sections");
        if (sections != null) {
            Iterator<Map.Entry<String, JsonNode>> fields = sections.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> section = fields.next();
                // getString's "" default never equals a non-empty value, so sections without the
                // key are skipped.
                if (getString(section.getValue(), key, "").equalsIgnoreCase(value)) {
                    return section.getKey();
                }
            }
        }
        return null;
    }

    public static boolean isModulePresent(SettingsConstants.ModuleType type) {
        // Compares the type key with the constant's name, so ModuleType.PROFILE matches "profile"
        // in any letter case.
        return findSectionId("type", type.name()) != null;
    }

    public static String getSectionIdForModule(SettingsConstants.ModuleType type) {
        return findSectionId("type", type.name());
    }

    /**
     * Same search as for modules, but over the service key. Returns the first matching section id,
     * or null.
     */
    public static String getSectionIdForService(SettingsConstants.Service service) {
        return findSectionId("service", service.name());
    }

    public static String getProfileSectionId() {
        // Looks for a PROFILE section first; a PROFILE_ADVANCED section is sought only if none
        // exists. A file with both therefore returns the PROFILE one.
        String id = findSectionId("type", SettingsConstants.ModuleType.PROFILE.name());
        return id != null ? id : findSectionId("type", SettingsConstants.ModuleType.PROFILE_ADVANCED.name());
    }

    /**
     * The section that shows the commerce collection (its commercesource's collection_id), or null.
     */
    public static String getCommerceSectionId(String collectionId) {
        // Visits section ids in file order and builds a GBCommerceSource for each. It compares
        // through collectionId.equals, so collectionId must be non-null, and returns the first
        // match. A missing sections node falls back to an empty iterator, and the result is null.
        JsonNode sections = node("gbsettings", "sections");
        for (Iterator<String> ids = sections != null ? sections.fieldNames() : Collections.emptyIterator(); ids.hasNext(); ) {
            String id = ids.next();
            if (collectionId.equals(getGbsettingsSectionsCommercesource(id).getCollectionId())) {
                return id;
            }
        }
        return null;
    }

    public static boolean isSectionOnRoot(String sectionId) {
        // Exact, case-sensitive membership test in gbsettings.root.sections. An absent or
        // non-array list gives false.
        return getStringList(node("gbsettings", "root"), "sections").contains(sectionId);
    }

    public static SettingsConstants.PremiumStickerShape getPremiumStickerShape(String shape) {
        // Unknown or null shape text falls back to SHARP; the same rule applies to
        // getSubscriptionShape below.
        return enumValue(SettingsConstants.PremiumStickerShape.class, shape, SettingsConstants.PremiumStickerShape.SHARP);
    }

    public static SettingsConstants.SubscriptionShape getSubscriptionShape(String shape) {
        return enumValue(SettingsConstants.SubscriptionShape.class, shape, SettingsConstants.SubscriptionShape.SHARP);
    }

    // Getters that follow the file's keys

    public static String getGbsettingsAndroidStoreUrl() {
        // Each getter below walks node() to the parent object and reads the last key with a typed
        // helper, so the dotted name maps to the path. Here that is gbsettings.android.store.url,
        // giving "" when any level is absent.
        return getString(node("gbsettings", "android", "store"), "url", "");
    }

    public static int getGbsettingsBackgroundcolor() {
        // Colour getters default to 0, which Android reads as Color.TRANSPARENT, unless another
        // default is passed.
        return getColor(node("gbsettings"), "backgroundcolor", 0);
    }

    public static String getGbsettingsCompilationGeolocMessage() {
        return getString(node("gbsettings", "compilation", "geoloc"), "message", "");
    }

    public static boolean getGbsettingsCompilationSharingAuthdisabled() {
        return getBool(node("gbsettings", "compilation", "sharing"), "authdisabled", false);
    }

    public static String getGbsettingsCountlyapihost() {
        return getString(node("gbsettings"), "countlyapihost", "");
    }

    public static String getGbsettingsCountlyappkey() {
        return getString(node("gbsettings"), "countlyappkey", "");
    }

    public static String getGbsettingsDatelocalisationFormathour() {
        return getString(node("gbsettings", "datelocalisation"), "formathour", "");
    }

    public static String getGbsettingsDatelocalisationFormattxt4() {
        return getString(node("gbsettings", "datelocalisation"), "formattxt4", "");
    }

    public static boolean getGbsettingsDisablePipAndroid() {
        return getBool(node("gbsettings", "disable", "pip"), "android", false);
    }

    public static boolean getGbsettingsImmersivefeedbacksHapticenabled() {
        return getBool(node("gbsettings", "immersivefeedbacks"), "hapticenabled", false);
    }

    public static GBSettingsHapticFeedback getGbsettingsImmersivefeedbacksHapticfeedbacks(String key) {
        // The key names one entry of hapticfeedbacks. The model receives that whole entry node:
        // null when the entry is absent or key is null, and a NullNode for an explicit JSON null.
        return new GBSettingsHapticFeedback(node("gbsettings", "immersivefeedbacks", "hapticfeedbacks", key));
    }

    public static GBSettingsImmersiveFeedback getGbsettingsImmersivefeedbacksTargets(String key) {
        // Same lookup as the haptic feedbacks, but under targets: one entry per key, handed whole
        // to the model.
        return new GBSettingsImmersiveFeedback(node("gbsettings", "immersivefeedbacks", "targets", key));
    }

    public static com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType getGbsettingsRootType() {
        // Passes "" to fromKey when root.type is absent; GBBrowsingModeType decides what that text
        // maps to.
        return com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType.fromKey(getString(node("gbsettings", "root"), "type", ""));
    }

    public static boolean getGbsettingsIsrtl() {
        return getBool(node("gbsettings"), "isrtl", false);
    }

    public static int getGbsettingsLoadmoreTextcolor() {
        return getColor(node("gbsettings", "loadmore"), "textcolor", 0);
    }

    public static boolean getGbsettingsLoginFacebookenabled() {
        return getBool(node("gbsettings", "login"), "facebookenabled", false);
    }

    public static SettingsConstants.LoginTemplate getGbsettingsLoginTemplate() {
        // An absent or unknown template falls back to SHORT.
        return enumValue(SettingsConstants.LoginTemplate.class, getString(node("gbsettings", "login"), "template", ""), SettingsConstants.LoginTemplate.SHORT);
    }

    public static boolean getGbsettingsLoginTwitterenabled() {
        return getBool(node("gbsettings", "login"), "twitterenabled", false);
    }

    public static SettingsConstants.UserApiType getGbsettingsLoginType() {
        // An absent or unknown login type falls back to CLASSIC.
        return enumValue(SettingsConstants.UserApiType.class, getString(node("gbsettings", "login"), "type", ""), SettingsConstants.UserApiType.CLASSIC);
    }

    public static int getGbsettingsRestrictedContentPremiumStickerBackgroundColor() {
        // background.color may hold either a colour string or an object carrying a gradient. As a
        // string it is parsed here, and the gradient getter below finds nothing. As an object,
        // this returns 0 and only the gradient getter sees a value.
        return getColor(node("gbsettings", "restricted", "content", "premium", "sticker", "background"), "color", 0);
    }

    public static GBSettingsGradient getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient() {
        // getObject on a text node returns null, so when color is a plain string the gradient
        // model receives null.
        return new GBSettingsGradient(getObject(node("gbsettings", "restricted", "content", "premium", "sticker", "background", "color"), "gradient"));
    }

    public static String getGbsettingsRestrictedContentPremiumStickerDetailText() {
        return getString(node("gbsettings", "restricted", "content", "premium", "sticker", "detail"), "text", "");
    }

    public static GBSettingsFont getGbsettingsRestrictedContentPremiumStickerDetailTextFont() {
        // detail.text is read as a string by the previous getter and as an object holding font
        // here. For a given file only one of them finds a value: an object makes the text "", and
        // a string gives the font model null.
        return new GBSettingsFont(getObject(node("gbsettings", "restricted", "content", "premium", "sticker", "detail", "text"), "font"));
    }

    public static GBSettingsImageIcon getGbsettingsRestrictedContentPremiumStickerIcon() {
        return new GBSettingsImageIcon(getObject(node("gbsettings", "restricted", "content", "premium", "sticker"), "icon"));
    }

    public static int getGbsettingsRestrictedContentPremiumStickerIconColor() {
        // The same string-or-gradient rule as for the sticker background applies to icon.color and
        // the gradient getter that follows.
        return getColor(node("gbsettings", "restricted", "content", "premium", "sticker", "icon"), "color", 0);
    }

    public static GBSettingsGradient getGbsettingsRestrictedContentPremiumStickerIconColorGradient() {
        return new GBSettingsGradient(getObject(node("gbsettings", "restricted", "content", "premium", "sticker", "icon", "color"), "gradient"));
    }

    public static String getGbsettingsRestrictedContentPremiumStickerLogoUrl() {
        // Defaults to null rather than "", so an absent logo can be told apart from an empty URL.
        return getString(node("gbsettings", "restricted", "content", "premium", "sticker", "logo"), "url", null);
    }

    public static String getGbsettingsRestrictedContentPremiumStickerShape() {
        // Returns the raw text; getPremiumStickerShape turns it into the enum, with SHARP as the
        // fallback.
        return getString(node("gbsettings", "restricted", "content", "premium", "sticker"), "shape", "");
    }

    public static boolean getGbsettingsRestrictedContentPremiumStickerShowIcon() {
        return getBool(node("gbsettings", "restricted", "content", "premium", "sticker", "show"), "icon", false);
    }

    public static int getGbsettingsSectionDetailBackgroundcolor(String sectionId, int defaultColor) {
        // The caller supplies the default, so an absent detail.backgroundcolor can fall back to
        // any colour the caller picks.
        return getColor(node("gbsettings", "sections", sectionId, "detail"), "backgroundcolor", defaultColor);
    }

    public static int getGbsettingsSectionDetailListbackgroundcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "detail"), "listbackgroundcolor", 0);
    }

    public static float getGbsettingsSectionDetailListbackgroundopacity(String sectionId) {
        // Opacity defaults to 1f, fully opaque. The number is returned as stored, without
        // clamping.
        return getFloat(node("gbsettings", "sections", sectionId, "detail"), "listbackgroundopacity", 1f);
    }

    public static int getGbsettingsSectionDetailMiniplayerbackgroundcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "detail"), "miniplayerbackgroundcolor", 0);
    }

    public static int getGbsettingsSectionDetailPlayertintcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "detail"), "playertintcolor", 0);
    }

    public static boolean getGbsettingsSectionDetailSeeRouteButtonDisabled(String sectionId) {
        // Reads detail.see.route.button.disabled through nested objects.
        // getGbsettingsSectionDetailSeeroutebutton instead reads the single key
        // detail.seeroutebutton.
        return getBool(node("gbsettings", "sections", sectionId, "detail", "see", "route", "button"), "disabled", false);
    }

    public static GBSettingsButton getGbsettingsSectionDetailSeeroutebutton(String sectionId) {
        return new GBSettingsButton(getObject(node("gbsettings", "sections", sectionId, "detail"), "seeroutebutton"));
    }

    public static GBSettingsButton getGbsettingsSectionDetailGrenadineActionbutton(String sectionId) {
        return new GBSettingsButton(getObject(node("gbsettings", "sections", sectionId, "detail", "grenadine"), "actionbutton"));
    }

    public static SettingsConstants.ToolbarButtonType getGbsettingsSectionDetailToolbarButtonType(String sectionId, int index) {
        // Picks element index of detail.toolbar.buttons and reads its type. An index outside the
        // array, a non-array buttons value, or an unknown type all give UNKNOWN.
        return enumValue(SettingsConstants.ToolbarButtonType.class, getString(arrayItem(node("gbsettings", "sections", sectionId, "detail", "toolbar"), "buttons", index), "type", ""), SettingsConstants.ToolbarButtonType.UNKNOWN);
    }

    public static List<Integer> getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(String sectionId) {
        // Positions of the buttons whose enabled flag is true, in array order. The list is empty
        // when none are enabled or buttons is not an array.
        return enabledIndexes(getObject(node("gbsettings", "sections", sectionId, "detail", "toolbar"), "buttons"));
    }

    public static boolean getGbsettingsSectionDetailsToolbarButtonEnabled(String sectionId, String button) {
        // Looks up the toolbar button by name as an object key, not by position in an array. A
        // null button ends the walk and yields false.
        return getBool(node("gbsettings", "sections", sectionId, "details", "toolbar", button), "enabled", false);
    }

    public static boolean getGbsettingsSectionDistancedisabled(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId), "distancedisabled", false);
    }

    public static int getGbsettingsSectionMiniplayerbackgroundcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId), "miniplayerbackgroundcolor", 0);
    }

    public static int getGbsettingsSectionToolbarBackgroundcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "toolbar"), "backgroundcolor", 0);
    }

    public static int getGbsettingsSectionToolbarIconsNormalcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "toolbar", "icons"), "normalcolor", 0);
    }

    public static int getGbsettingsSectionToolbarIconsSelectedcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "toolbar", "icons"), "selectedcolor", 0);
    }

    public static int getGbsettingsSectionsActionIconColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "action", "icon"), "color", 0);
    }

    public static int getGbsettingsSectionsActionIconSelectedColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "action", "icon", "selected"), "color", 0);
    }

    public static boolean getGbsettingsSectionsAdsDisabled(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId, "ads"), "disabled", false);
    }

    public static boolean getGbsettingsSectionsAuthoravatarenabled(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId), "authoravatarenabled", false);
    }

    public static GBSettingsFont getGbsettingsSectionsAuthorfont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId), "authorfont"));
    }

    public static int getGbsettingsSectionsBackgroundcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId), "backgroundcolor", 0);
    }

    public static int getGbsettingsSectionsCellBackgroundColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "cell"), "backgroundcolor", 0);
    }

    public static int getGbsettingsSectionsBorderColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "border"), "color", 0);
    }

    public static int getGbsettingsSectionsBorderSize(String sectionId, boolean inPixels) {
        // The border size is stored in dp. With inPixels true it is scaled by the system density,
        // so 2 dp at density 3.0 gives 6 px.
        return toPixels(getInt(node("gbsettings", "sections", sectionId, "border"), "size", 0), inPixels);
    }

    public static SettingsConstants.BulletDisplayType getGbsettingsSectionsBulletDisplay(String sectionId) {
        // An absent or unknown display value falls back to START_DATE.
        return enumValue(SettingsConstants.BulletDisplayType.class, getString(node("gbsettings", "sections", sectionId, "bullet"), "display", ""), SettingsConstants.BulletDisplayType.START_DATE);
    }

    /**
     * The app's button of that level (1: main), gbsettings.buttons.level<level>.
     */
    public static GBSettingsButton getGbsettingsButtonLevelObject(int level) {
        // Builds the key by appending the number, so level 2 reads gbsettings.buttons.level2. A
        // level with no such key gives the model null.
        return new GBSettingsButton(getObject(node("gbsettings", "buttons"), "level" + level));
    }

    /**
     * The picture of a collection section, in a collection list.
     */
    public static GBSettingsImage getGbsettingsSectionsCollectionimage(String sectionId) {
        return new GBSettingsImage(getObject(node("gbsettings", "sections", sectionId), "collectionimage"));
    }

    /**
     * Where a catalog section takes its products.
     */
    public static com.obvizo.v2.core.common.utils.GBCommerceSource getGbsettingsSectionsCommercesource(String sectionId) {
        // The model receives the commercesource object, or null when it is absent.
        // getCommerceSectionId calls this once per section.
        return new com.obvizo.v2.core.common.utils.GBCommerceSource(getObject(node("gbsettings", "sections", sectionId), "commercesource"));
    }

    public static GBSettingsButton getGbsettingsSectionsBuyButton(String sectionId) {
        return new GBSettingsButton(getObject(node("gbsettings", "sections", sectionId, "buy"), "button"));
    }

    public static boolean getGbsettingsSectionsBuyButtonEnabled(String sectionId) {
        // Reads buy.button.enabled from the same object that getGbsettingsSectionsBuyButton wraps.
        return getBool(node("gbsettings", "sections", sectionId, "buy", "button"), "enabled", false);
    }

    public static int getGbsettingsSectionsCategoriesDropdownBackgroundcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "dropdown"), "backgroundcolor", 0);
    }

    public static int getGbsettingsSectionsCategoriesFiltersbandBackgroundColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "filtersband", "background"), "color", 0);
    }

    public static int getGbsettingsSectionsCategoriesFiltersbandCellBackgroundColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "filtersband", "cell", "background"), "color", 0);
    }

    public static int getGbsettingsSectionsCategoriesFiltersbandCellBordercolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "filtersband", "cell"), "bordercolor", 0);
    }

    public static int getGbsettingsSectionsCategoriesFiltersbandCellSelectedbackgroundColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "filtersband", "cell", "selectedbackground"), "color", 0);
    }

    public static int getGbsettingsSectionsCategoriesFiltersbandCellSelectedbordercolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "filtersband", "cell"), "selectedbordercolor", 0);
    }

    public static int getGbsettingsSectionsCategoriesFiltersbandCellSelectedtitlecolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "filtersband", "cell"), "selectedtitlecolor", 0);
    }

    public static GBSettingsFont getGbsettingsSectionsCategoriesFiltersbandCellTitlefont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "categories", "filtersband", "cell"), "titlefont"));
    }

    public static GBSettingsShadow getGbsettingsSectionsCategoriesFiltersbandShadow(String sectionId) {
        return new GBSettingsShadow(getObject(node("gbsettings", "sections", sectionId, "categories", "filtersband"), "shadow"));
    }

    public static GBSettingsShape getGbsettingsSectionsCategoriesFiltersbandShape(String sectionId) {
        return new GBSettingsShape(getObject(node("gbsettings", "sections", sectionId, "categories", "filtersband"), "shape"));
    }

    public static int getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "iconcircle"), "backgroundcolor", 0);
    }

    public static int getGbsettingsSectionsCategoriesLabelsBackgroundcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "labels"), "backgroundcolor", 0);
    }

    public static int getGbsettingsSectionsCategoriesLabelsCellSelectedBorderColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "labels", "cell", "selected", "border"), "color", 0);
    }

    public static int getGbsettingsSectionsCategoriesLabelsCellSelectedTitleColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "labels", "cell", "selected", "title"), "color", 0);
    }

    public static GBSettingsFont getGbsettingsSectionsCategoriesLabelsCellTitleFont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "categories", "labels", "cell", "title"), "font"));
    }

    public static GBSettingsShape getGbsettingsSectionsCategoriesLabelsShape(String sectionId) {
        return new GBSettingsShape(getObject(node("gbsettings", "sections", sectionId, "categories", "labels"), "shape"));
    }

    public static int getGbsettingsSectionsCategoriesPagerBackgroundcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "pager"), "backgroundcolor", 0);
    }

    public static int getGbsettingsSectionsCategoriesTagsBackgroundcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "tags"), "backgroundcolor", 0);
    }

    public static int getGbsettingsSectionsCategoriesTagsCellBackgroundColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "tags", "cell", "background"), "color", 0);
    }

    public static int getGbsettingsSectionsCategoriesTagsCellBorderColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "tags", "cell", "border"), "color", 0);
    }

    public static int getGbsettingsSectionsCategoriesTagsCellSelectedBackgroundColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "tags", "cell", "selected", "background"), "color", 0);
    }

    public static int getGbsettingsSectionsCategoriesTagsCellSelectedBorderColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "tags", "cell", "selected", "border"), "color", 0);
    }

    public static int getGbsettingsSectionsCategoriesTagsCellSelectedTitleColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "categories", "tags", "cell", "selected", "title"), "color", 0);
    }

    public static GBSettingsFont getGbsettingsSectionsCategoriesTagsCellTitleFont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "categories", "tags", "cell", "title"), "font"));
    }

    public static GBSettingsShadow getGbsettingsSectionsCategoriesTagsShadow(String sectionId) {
        return new GBSettingsShadow(getObject(node("gbsettings", "sections", sectionId, "categories", "tags"), "shadow"));
    }

    public static GBSettingsShape getGbsettingsSectionsCategoriesTagsShape(String sectionId) {
        return new GBSettingsShape(getObject(node("gbsettings", "sections", sectionId, "categories", "tags"), "shape"));
    }

    public static SettingsConstants.HorizontalAlign getGbsettingsSectionsCheckoutConfirmHorizontalalign(String sectionId) {
        // Always passes isRtl as false, unlike getGbsettingsSectionsTitlehorizontalalign, which
        // takes it from the caller.
        return SettingsConstants.HorizontalAlign.getType(getString(node("gbsettings", "sections", sectionId, "checkout", "confirm"), "horizontalalign", ""), false);
    }

    public static GBSettingsFont getGbsettingsSectionsCheckoutInfosTitlefont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "checkout", "infos"), "titlefont"));
    }

    public static GBSettingsBackground getGbsettingsSectionsDatebackground(String sectionId) {
        return new GBSettingsBackground(getObject(node("gbsettings", "sections", sectionId), "datebackground"));
    }

    public static GBSettingsBorder getGbsettingsSectionsDateborder(String sectionId) {
        return new GBSettingsBorder(getObject(node("gbsettings", "sections", sectionId), "dateborder"));
    }

    public static GBSettingsFont getGbsettingsSectionsDatefont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId), "datefont"));
    }

    public static String getGbsettingsSectionsDefaultthumbImageUrl(String sectionId) {
        // Returns null, not "", when the default thumbnail URL is absent.
        return getString(node("gbsettings", "sections", sectionId, "defaultthumb", "image"), "url", null);
    }

    public static SettingsConstants.DetailOpeningAnimationType getGbsettingsSectionsDetailopeninganimation(String sectionId) {
        // An absent or unknown animation falls back to NONE.
        return enumValue(SettingsConstants.DetailOpeningAnimationType.class, getString(node("gbsettings", "sections", sectionId), "detailopeninganimation", ""), SettingsConstants.DetailOpeningAnimationType.NONE);
    }

    public static boolean getGbsettingsSectionsDisplayscheduledpush(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId), "displayscheduledpush", false);
    }

    public static boolean getGbsettingsSectionsDisqusenabled(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId), "disqusenabled", false);
    }

    public static String getGbsettingsSectionsDisqusshortname(String sectionId) {
        return getString(node("gbsettings", "sections", sectionId), "disqusshortname", "");
    }

    public static GBSettingsSelectionBox getGbsettingsSectionsCheckbox(String sectionId) {
        return new GBSettingsSelectionBox(getObject(node("gbsettings", "sections", sectionId), "checkbox"));
    }

    public static GBSettingsField getGbsettingsSectionsField(String sectionId) {
        return new GBSettingsField(getObject(node("gbsettings", "sections", sectionId), "field"));
    }

    public static String getGbsettingsSectionsDescription(String sectionId) {
        return getString(node("gbsettings", "sections", sectionId), "description", "");
    }

    /** The ids of a form's fields, in the order of the form. */
    public static List<String> getGbsettingsSectionsFieldsIds(String sectionId) {
        // Takes the object keys of fields in the order Jackson keeps them, which is the file's
        // order. The list is empty when fields is absent or is an array or scalar, since those
        // have no field names.
        List<String> ids = new ArrayList<>();
        JsonNode fields = node("gbsettings", "sections", sectionId, "fields");
        if (fields != null) fields.fieldNames().forEachRemaining(ids::add);
        return ids;
    }

    public static boolean getGbsettingsSectionsPreviewEnabled(String sectionId) {
        JsonNode preview = node("gbsettings", "sections", sectionId, "preview");
        // preview is read as a value in itself, not as an object with an enabled key. true or
        // "true" enable it, and an object at preview gives false.
        return preview != null && preview.asBoolean(false);
    }

    public static List<String> getGbsettingsSectionsFieldsChoices(String sectionId, String fieldId) {
        // Choice texts in file order. The index from getGbsettingsSectionsFieldsDefaultchoice
        // refers to positions in this list.
        return getStringList(node("gbsettings", "sections", sectionId, "fields", fieldId), "choices");
    }

    /** The index of the default choice among the field's choices; -1 for none. */
    public static int getGbsettingsSectionsFieldsDefaultchoice(String sectionId, String fieldId) {
        // Works when defaultchoice is a single number; if it is an array, asInt on the container
        // gives -1. For example, choices ["a","b","c"] with defaultchoice 1 select "b".
        return getInt(node("gbsettings", "sections", sectionId, "fields", fieldId), "defaultchoice", -1);
    }

    public static List<String> getGbsettingsSectionsFieldsDefaultchoiceAsArray(String sectionId, String fieldId) {
        // Reads the same defaultchoice key as a list. A single number there gives an empty list,
        // just as an array gives -1 from the int getter, so callers must use the getter that
        // matches how the file stores the value.
        return getStringList(node("gbsettings", "sections", sectionId, "fields", fieldId), "defaultchoice");
    }

    public static String getGbsettingsSectionsFieldsDefaultcountry(String sectionId, String fieldId) {
        return getString(node("gbsettings", "sections", sectionId, "fields", fieldId), "defaultcountry", null);
    }

    public static String getGbsettingsSectionsFieldsDefaultdate(String sectionId, String fieldId) {
        return getString(node("gbsettings", "sections", sectionId, "fields", fieldId), "defaultdate", null);
    }

    public static String getGbsettingsSectionsFieldsDefaulttime(String sectionId, String fieldId) {
        return getString(node("gbsettings", "sections", sectionId, "fields", fieldId), "defaulttime", null);
    }

    public static SettingsConstants.FormsFieldType getGbsettingsSectionsFieldsFieldtype(String sectionId, String fieldId) {
        // An absent fieldtype, or one that names no constant, gives UNKNOWN.
        return enumValue(SettingsConstants.FormsFieldType.class, getString(node("gbsettings", "sections", sectionId, "fields", fieldId), "fieldtype", ""), SettingsConstants.FormsFieldType.UNKNOWN);
    }

    public static SettingsConstants.FormsFieldFileType getGbsettingsSectionsFieldsFiletype(String sectionId, String fieldId) {
        // Unlike the other enum getters, the fallback here is null, so callers must handle a field
        // without a recognised filetype.
        return enumValue(SettingsConstants.FormsFieldFileType.class, getString(node("gbsettings", "sections", sectionId, "fields", fieldId), "filetype", ""), null);
    }

    public static String getGbsettingsSectionsFieldsInstructions(String sectionId, String fieldId) {
        return getString(node("gbsettings", "sections", sectionId, "fields", fieldId), "instructions", "");
    }

    public static String getGbsettingsSectionsFieldsPlaceholder(String sectionId, String fieldId) {
        return getString(node("gbsettings", "sections", sectionId, "fields", fieldId), "placeholder", "");
    }

    public static boolean getGbsettingsSectionsFieldsRandomchoices(String sectionId, String fieldId) {
        return getBool(node("gbsettings", "sections", sectionId, "fields", fieldId), "randomchoices", false);
    }

    public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, String fieldId) {
        return getBool(node("gbsettings", "sections", sectionId, "fields", fieldId), "required", false);
    }

    public static String getGbsettingsSectionsFieldsSubtitle(String sectionId, String fieldId) {
        // The subtitle defaults to null while the title below defaults to "", so an absent
        // subtitle can be told apart from an empty one.
        return getString(node("gbsettings", "sections", sectionId, "fields", fieldId), "subtitle", null);
    }

    public static String getGbsettingsSectionsFieldsTitle(String sectionId, String fieldId) {
        return getString(node("gbsettings", "sections", sectionId, "fields", fieldId), "title", "");
    }

    public static GBSettingsEffectImage getGbsettingsSectionsImmersiveEffectImage(String sectionId) {
        return new GBSettingsEffectImage(getObject(node("gbsettings", "sections", sectionId, "immersive", "effect"), "image"));
    }

    public static int getGbsettingsSectionsImmersiveactionIconcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "immersiveaction"), "iconcolor", 0);
    }

    public static int getGbsettingsSectionsImmersiveactionIconselectedColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "immersiveaction", "iconselected"), "color", 0);
    }

    public static boolean getGbsettingsSectionsImmersiveauthorAvatarEnabled(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId, "immersiveauthor", "avatar"), "enabled", false);
    }

    public static GBSettingsFont getGbsettingsSectionsImmersiveauthorFont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "immersiveauthor"), "font"));
    }

    public static boolean getGbsettingsSectionsImmersiveinfosBottomenabled(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId, "immersiveinfos"), "bottomenabled", false);
    }

    public static String getGbsettingsSectionsImmersiveinfosBottomtemplate(String sectionId) {
        return getString(node("gbsettings", "sections", sectionId, "immersiveinfos"), "bottomtemplate", "");
    }

    public static boolean getGbsettingsSectionsImmersiveinfosTopenabled(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId, "immersiveinfos"), "topenabled", false);
    }

    public static String getGbsettingsSectionsImmersiveinfosToptemplate(String sectionId) {
        return getString(node("gbsettings", "sections", sectionId, "immersiveinfos"), "toptemplate", "");
    }

    public static boolean getGbsettingsSectionsImmersiveshowAuthor(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId, "immersiveshow"), "author", false);
    }

    public static boolean getGbsettingsSectionsImmersiveshowToolbar(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId, "immersiveshow"), "toolbar", false);
    }

    public static GBSettingsFont getGbsettingsSectionsImmersivesubtitleFont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "immersivesubtitle"), "font"));
    }

    public static GBSettingsFont getGbsettingsSectionsImmersivetextFont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "immersivetext"), "font"));
    }

    public static GBSettingsFont getGbsettingsSectionsImmersivetitleFont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "immersivetitle"), "font"));
    }

    public static boolean getGbsettingsSectionsInfosBottom2enabled(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId, "infos"), "bottom2enabled", false);
    }

    public static String getGbsettingsSectionsInfosBottom2template(String sectionId, String defaultTemplate) {
        // bottom2enabled sits directly under infos, while this template is one level deeper at
        // infos.bottom2.template. The caller supplies the fallback template.
        return getString(node("gbsettings", "sections", sectionId, "infos", "bottom2"), "template", defaultTemplate);
    }

    public static boolean getGbsettingsSectionsInfosBottomenabled(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId, "infos"), "bottomenabled", false);
    }

    public static String getGbsettingsSectionsInfosBottomtemplate(String sectionId) {
        return getString(node("gbsettings", "sections", sectionId, "infos"), "bottomtemplate", "");
    }

    public static boolean getGbsettingsSectionsInfosEnabled(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId, "infos"), "enabled", false);
    }

    public static String getGbsettingsSectionsInfosTemplate(String sectionId) {
        return getString(node("gbsettings", "sections", sectionId, "infos"), "template", "");
    }

    public static String getGbsettingsSectionsInfosTitle(String sectionId) {
        return getString(node("gbsettings", "sections", sectionId, "infos"), "title", "");
    }

    public static GBSettingsFont getGbsettingsSectionsInfosfont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId), "infosfont"));
    }

    public static boolean getGbsettingsSectionsInfostopEnabled(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId, "infostop"), "enabled", false);
    }

    public static String getGbsettingsSectionsInfostopTemplate(String sectionId) {
        return getString(node("gbsettings", "sections", sectionId, "infostop"), "template", "");
    }

    public static boolean getGbsettingsSectionsIsrestricted(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId), "isrestricted", false);
    }

    public static boolean getGbsettingsSectionsIsrestrictedWithPath(String sectionId) {
        // Needs isrestricted to be an object holding with.path. When isrestricted is a plain
        // boolean, the walk finds no with key and this returns false. When it is an object,
        // getGbsettingsSectionsIsrestricted returns its false default instead.
        return getBool(node("gbsettings", "sections", sectionId, "isrestricted", "with"), "path", false);
    }

    public static boolean getGbsettingsSectionsIsrtl(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId), "isrtl", false);
    }

    public static int getGbsettingsSectionsListbackgroundcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId), "listbackgroundcolor", 0);
    }

    public static int getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(String sectionId, int defaultColor) {
        // Same key as getGbsettingsSectionsListbackgroundcolor, but the caller picks the fallback
        // instead of 0.
        return getColor(node("gbsettings", "sections", sectionId), "listbackgroundcolor", defaultColor);
    }

    public static float getGbsettingsSectionsListbackgroundopacity(String sectionId) {
        return getFloat(node("gbsettings", "sections", sectionId), "listbackgroundopacity", 1f);
    }

    public static String getGbsettingsSectionsLivedefaultthumbImageUrl(String sectionId) {
        return getString(node("gbsettings", "sections", sectionId, "livedefaultthumb", "image"), "url", null);
    }

    public static String getGbsettingsSectionsLivetitle(String sectionId) {
        return getString(node("gbsettings", "sections", sectionId), "livetitle", null);
    }

    public static int getGbsettingsSectionsMapSliderCellBackgroundColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "map", "slider", "cell", "background"), "color", 0);
    }

    public static GBSettingsShadow getGbsettingsSectionsMapSliderCellShadow(String sectionId) {
        return new GBSettingsShadow(getObject(node("gbsettings", "sections", sectionId, "map", "slider", "cell"), "shadow"));
    }

    public static GBSettingsShape getGbsettingsSectionsMapSliderCellShape(String sectionId) {
        return new GBSettingsShape(getObject(node("gbsettings", "sections", sectionId, "map", "slider", "cell"), "shape"));
    }

    public static GBSettingsFont getGbsettingsSectionsMapSliderCellSubtitleFont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "map", "slider", "cell", "subtitle"), "font"));
    }

    public static GBSettingsFont getGbsettingsSectionsMapSliderCellTitleFont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "map", "slider", "cell", "title"), "font"));
    }

    public static int getGbsettingsSectionsMarginBottom(String sectionId, boolean inPixels) {
        // Margins are stored in dp and, like the border size, are scaled by the system density
        // only when inPixels is true. An absent margin is 0 in both units.
        return toPixels(getInt(node("gbsettings", "sections", sectionId, "margin"), "bottom", 0), inPixels);
    }

    public static int getGbsettingsSectionsMarginLeft(String sectionId, boolean inPixels) {
        return toPixels(getInt(node("gbsettings", "sections", sectionId, "margin"), "left", 0), inPixels);
    }

    public static int getGbsettingsSectionsMarginRight(String sectionId, boolean inPixels) {
        return toPixels(getInt(node("gbsettings", "sections", sectionId, "margin"), "right", 0), inPixels);
    }

    public static int getGbsettingsSectionsMarginTop(String sectionId, boolean inPixels) {
        return toPixels(getInt(node("gbsettings", "sections", sectionId, "margin"), "top", 0), inPixels);
    }

    public static boolean getGbsettingsSectionsMiniPlayerEnableclicktosection(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId, "mini", "player"), "enableclicktosection", false);
    }

    public static int getGbsettingsSectionsMinimalPagerBackgroundcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "minimal", "pager"), "backgroundcolor", 0);
    }

    public static float getGbsettingsSectionsMinimalPagerBackgroundopacity(String sectionId) {
        return getFloat(node("gbsettings", "sections", sectionId, "minimal", "pager"), "backgroundopacity", 1f);
    }

    public static int getGbsettingsSectionsMinimalPagerOncolor(String sectionId) {
        // Falls back to Color.WHITE instead of 0.
        return getColor(node("gbsettings", "sections", sectionId, "minimal", "pager"), "oncolor", Color.WHITE);
    }

    public static boolean getGbsettingsSectionsMinimalShowpager(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId, "minimal"), "showpager", false);
    }

    public static int getGbsettingsSectionsMiniplayertintcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId), "miniplayertintcolor", 0);
    }

    public static int getGbsettingsSectionsPauseIconBackgroundColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "pause", "icon", "background"), "color", 0);
    }

    public static int getGbsettingsSectionsPauseIconColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "pause", "icon"), "color", 0);
    }

    public static int getGbsettingsSectionsPlayIconBackgroundColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "play", "icon", "background"), "color", 0);
    }

    public static int getGbsettingsSectionsPlayIconColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "play", "icon"), "color", 0);
    }

    public static int getGbsettingsSectionsPlayertintcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId), "playertintcolor", 0);
    }

    public static String getGbsettingsSectionsPrettytitle(String sectionId) {
        return getString(node("gbsettings", "sections", sectionId), "prettytitle", "");
    }

    public static com.obvizo.v2.core.data.models.GBIconImage getGbsettingsSectionsPushEmptyScreenNoPushIcon(String sectionId) {
        return new com.obvizo.v2.core.data.models.GBIconImage(getObject(node("gbsettings", "sections", sectionId, "push", "empty", "screen"), "nopushicon"));
    }

    public static GBSettingsFont getGbsettingsSectionsPushEmptyScreenTitlefont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "push", "empty", "screen"), "titlefont"));
    }

    public static int getGbsettingsSectionsPushEmptyScreensListBackgroundColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "push", "empty", "screens", "list", "background"), "color", 0);
    }

    public static int getGbsettingsSectionsPushListbackgroundcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "push"), "listbackgroundcolor", 0);
    }

    public static int getGbsettingsSectionsPushSettingsListbackgroundcolor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "push", "settings"), "listbackgroundcolor", 0);
    }

    public static GBSettingsFont getGbsettingsSectionsPushSettingsTextfont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "push", "settings"), "textfont"));
    }

    public static GBSettingsFont getGbsettingsSectionsPushSettingsTitlefont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "push", "settings"), "titlefont"));
    }

    public static int getGbsettingsSectionsPushSettingsToggleSelectedColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "push", "settings", "toggle", "selected"), "color", 0);
    }

    public static GBSettingsFont getGbsettingsSectionsPushTextfont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "push"), "textfont"));
    }

    public static GBSettingsFont getGbsettingsSectionsPushTitlefont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "push"), "titlefont"));
    }

    public static boolean getGbsettingsSectionsRepeatevents(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId), "repeatevents", false);
    }

    public static int getGbsettingsSectionsSeparatorColor(String sectionId) {
        return getColor(node("gbsettings", "sections", sectionId, "separator"), "color", 0);
    }

    public static SettingsConstants.Service getGbsettingsSectionsService(String sectionId) {
        // An absent or unrecognised service gives UNKNOWN. findSectionId compares the same key's
        // raw text instead.
        return enumValue(SettingsConstants.Service.class, getString(node("gbsettings", "sections", sectionId), "service", ""), SettingsConstants.Service.UNKNOWN);
    }

    public static GBSettingsShadow getGbsettingsSectionsShadow(String sectionId) {
        return new GBSettingsShadow(getObject(node("gbsettings", "sections", sectionId), "shadow"));
    }

    public static GBSettingsShape getGbsettingsSectionsShape(String sectionId) {
        return new GBSettingsShape(getObject(node("gbsettings", "sections", sectionId), "shape"));
    }

    public static boolean getGbsettingsSectionsShowCovers(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId, "show"), "covers", false);
    }

    public static boolean getGbsettingsSectionsShowToolbar(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId, "show"), "toolbar", false);
    }

    public static boolean getGbsettingsSectionsShowthumb(String sectionId) {
        // The only show.* flag here that defaults to true, so a section without show.thumb still
        // shows thumbnails.
        return getBool(node("gbsettings", "sections", sectionId, "show"), "thumb", true);
    }

    public static boolean getGbsettingsSectionsShowaddress(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId), "showaddress", false);
    }

    public static boolean getGbsettingsSectionsShowauthor(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId), "showauthor", false);
    }

    public static boolean getGbsettingsSectionsShowdate(String sectionId) {
        return getBool(node("gbsettings", "sections", sectionId), "showdate", false);
    }

    public static int getGbsettingsSectionsSlideshowLimit(String sectionId) {
        return getInt(node("gbsettings", "sections", sectionId, "slideshow"), "limit", 0);
    }

    public static int getGbsettingsSectionsSocialCount(String sectionId) {
        // Counts elements only when social is an array; an object gives 0 even if it has entries.
        return sizeOf(node("gbsettings", "sections", sectionId, "social"));
    }

    public static String getGbsettingsSectionsSocialType(String sectionId, int index) {
        // The index becomes a string, which node() parses back when social is an array, so index 0
        // reads social[0].type. An index outside the array yields "". If social is an object, the
        // text is looked up as a key, such as "0".
        return getString(node("gbsettings", "sections", sectionId, "social", String.valueOf(index)), "type", "");
    }

    public static List<String> getGbsettingsSectionsSortingTargetsEnabled(String sectionId) {
        return getStringList(node("gbsettings", "sections", sectionId, "sorting", "targets"), "enabled");
    }

    public static String getGbsettingsSectionsStreamurlandroid(String sectionId) {
        return getString(node("gbsettings", "sections", sectionId), "streamurlandroid", "");
    }

    public static GBSettingsButton getGbsettingsSectionsSubmitbutton(String sectionId) {
        return new GBSettingsButton(getObject(node("gbsettings", "sections", sectionId), "submitbutton"));
    }

    public static String getGbsettingsSectionsSubmitbuttontext(String sectionId) {
        return getString(node("gbsettings", "sections", sectionId), "submitbuttontext", "");
    }

    public static int getGbsettingsSectionsSubsectionsCount(String sectionId) {
        // Same array-only count as for social; an object at subsections counts as 0.
        return sizeOf(node("gbsettings", "sections", sectionId, "subsections"));
    }

    public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId) {
        JsonNode subsections = node("gbsettings", "sections", sectionId, "subsections");
        // True when subsections is a non-empty array, or when it is an object whose enabled flag
        // is true. An array has no enabled key, so for arrays only the size counts, and an empty
        // array gives false.
        return sizeOf(subsections) > 0 || getBool(subsections, "enabled", false);
    }

    public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int index) {
        // Uses the same index-to-string walk as the social types. The title defaults to null when
        // the element or its title is absent.
        return getString(node("gbsettings", "sections", sectionId, "subsections", String.valueOf(index)), "title", null);
    }

    public static GBSettingsFont getGbsettingsSectionsSubtitlefont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId), "subtitlefont"));
    }

    public static List<String> getGbsettingsSectionsTargets(String sectionId) {
        return getStringList(node("gbsettings", "sections", sectionId), "targets");
    }

    public static GBSettingsFont getGbsettingsSectionsTextfont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId), "textfont"));
    }

    public static GBSettingsBackground getGbsettingsSectionsThumbBackground(String sectionId) {
        return new GBSettingsBackground(getObject(node("gbsettings", "sections", sectionId, "thumb"), "background"));
    }

    public static GBSettingsShape getGbsettingsSectionsThumbShape(String sectionId) {
        return new GBSettingsShape(getObject(node("gbsettings", "sections", sectionId, "thumb"), "shape"));
    }

    public static SettingsConstants.ThumbFormat getGbsettingsSectionsThumbFormat(String sectionId) {
        // An absent or unknown format falls back to SQUARE.
        return enumValue(SettingsConstants.ThumbFormat.class, getString(node("gbsettings", "sections", sectionId, "thumb"), "format", ""), SettingsConstants.ThumbFormat.SQUARE);
    }

    public static SettingsConstants.ThumbPosition getGbsettingsSectionsThumbPosition(String sectionId) {
        // An absent or unknown position falls back to LEFT.
        return enumValue(SettingsConstants.ThumbPosition.class, getString(node("gbsettings", "sections", sectionId, "thumb"), "position", ""), SettingsConstants.ThumbPosition.LEFT);
    }

    public static GBSettingsFont getGbsettingsSectionsTimerFont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "timer"), "font"));
    }

    public static String getGbsettingsSectionsTitle(String sectionId) {
        return getString(node("gbsettings", "sections", sectionId), "title", "");
    }

    public static GBSettingsFont getGbsettingsSectionsTitlefont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId), "titlefont"));
    }

    public static SettingsConstants.HorizontalAlign getGbsettingsSectionsTitlehorizontalalign(String sectionId, boolean isRtl) {
        // Hands the raw text, or "" when absent, to HorizontalAlign.getType together with the
        // caller's isRtl.
        return SettingsConstants.HorizontalAlign.getType(getString(node("gbsettings", "sections", sectionId), "titlehorizontalalign", ""), isRtl);
    }

    public static SettingsConstants.TemplateType getGbsettingsSectionsTemplate(String sectionId) {
        // An absent or unknown template falls back to UNKNOWN.
        return enumValue(SettingsConstants.TemplateType.class, getString(node("gbsettings", "sections", sectionId), "template", ""), SettingsConstants.TemplateType.UNKNOWN);
    }

    public static int getGbsettingsSectionsProfileLinksBackgroundcolor(String sectionId) {
        // Defaults to Color.WHITE rather than 0.
        return getColor(node("gbsettings", "sections", sectionId, "profile", "links"), "backgroundcolor", Color.WHITE);
    }

    public static GBSettingsFont getGbsettingsSectionsProfileLinksTitlefont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "profile", "links"), "titlefont"));
    }

    /**
     * The icon of a link of the profile (push, pushsettings, subscription, login, logout).
     */
    public static com.obvizo.v2.core.data.models.GBIconImage getGbsettingsSectionsProfileLinksIcon(String sectionId, String link) {
        // A null link stops the path walk, and the model receives null.
        return new com.obvizo.v2.core.data.models.GBIconImage(getObject(node("gbsettings", "sections", sectionId, "profile", "links", link), "icon"));
    }

    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
        // Reads the same type text that findSectionId and isModulePresent compare, mapping an
        // unknown or absent value to UNKNOWN.
        return enumValue(SettingsConstants.ModuleType.class, getString(node("gbsettings", "sections", sectionId), "type", ""), SettingsConstants.ModuleType.UNKNOWN);
    }

    public static GBSettingsFont getGbsettingsSectionstitleBreakhelperFont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "title", "breakhelper"), "font"));
    }

    public static GBSettingsFont getGbsettingsSectionstitleBreaktitleFont(String sectionId) {
        return new GBSettingsFont(getObject(node("gbsettings", "sections", sectionId, "title", "breaktitle"), "font"));
    }

    public static int getGbsettingsSeparatorcolor() {
        return getColor(node("gbsettings"), "separatorcolor", 0);
    }

    public static int getGbsettingsSleepModeDefaultValue() {
        // Returns 0 when any level of gbsettings.sleep.mode.default is absent or value cannot be
        // read as an int.
        return getInt(node("gbsettings", "sleep", "mode", "default"), "value", 0);
    }

    public static GBSettingsButton getGbsettingsSleepModeSaveButton() {
        return new GBSettingsButton(getObject(node("gbsettings", "sleep", "mode", "save"), "button"));
    }

    public static String getGbsettingsStatsAppsflyerDevkey() {
        return getString(node("gbsettings", "stats", "appsflyer"), "devkey", "");
    }

    public static boolean getGbsettingsStatsAppsflyerEnabled() {
        return getBool(node("gbsettings", "stats", "appsflyer"), "enabled", false);
    }

    public static boolean getGbsettingsStatsFacebookAppEventEnabled() {
        return getBool(node("gbsettings", "stats", "facebook", "app", "event"), "enabled", false);
    }

    public static boolean getGbsettingsStatsGoogleAnalyticsAnonymization() {
        return getBool(node("gbsettings", "stats", "google", "analytics"), "anonymization", false);
    }

    public static boolean getGbsettingsStatsGoogleAnalyticsEnabled() {
        return getBool(node("gbsettings", "stats", "google", "analytics"), "enabled", false);
    }

    public static String getGbsettingsStatsSmartProfileAppId() {
        return getString(node("gbsettings", "stats", "smart", "profile", "app"), "id", "");
    }

    public static String getGbsettingsSubscriptionContentDescription() {
        return getString(node("gbsettings", "subscription", "content"), "description", "");
    }

    public static String getGbsettingsSubscriptionContentLogoUrl() {
        return getString(node("gbsettings", "subscription", "content", "logo"), "url", null);
    }

    public static String getGbsettingsSubscriptionContentTerms() {
        return getString(node("gbsettings", "subscription", "content"), "terms", "");
    }

    public static String getGbsettingsSubscriptionContentTitle() {
        return getString(node("gbsettings", "subscription", "content"), "title", "");
    }

    public static GBSettingsFont getGbsettingsSubscriptionLinkFont() {
        return new GBSettingsFont(getObject(node("gbsettings", "subscription", "link"), "font"));
    }

    public static List<String> getGbsettingsSubscriptionLinksOrder() {
        return getStringList(node("gbsettings", "subscription", "links"), "order");
    }

    public static List<String> getGbsettingsSubscriptionOrder() {
        return getStringList(node("gbsettings", "subscription"), "order");
    }

    public static int getGbsettingsSubscriptionSeparatorColor() {
        return getColor(node("gbsettings", "subscription", "separator"), "color", 0);
    }

    public static boolean getGbsettingsSubscriptionShadowEnabled() {
        return getBool(node("gbsettings", "subscription", "shadow"), "enabled", false);
    }

    public static String getGbsettingsSubscriptionShape() {
        // Returns the raw text; getSubscriptionShape maps it to the enum, with SHARP as the
        // fallback.
        return getString(node("gbsettings", "subscription"), "shape", "");
    }

    public static GBSettingsFont getGbsettingsSubscriptionTextFont() {
        return new GBSettingsFont(getObject(node("gbsettings", "subscription", "text"), "font"));
    }

    public static GBSettingsFont getGbsettingsSubscriptionTitleFont() {
        return new GBSettingsFont(getObject(node("gbsettings", "subscription", "title"), "font"));
    }

    public static int getGbsettingsSubscriptionsBackgroundColor(String key) {
        // key picks one entry of gbsettings.subscriptions. As with the sticker, background.color
        // is either a colour string read here or an object whose gradient the next getter reads.
        return getColor(node("gbsettings", "subscriptions", key, "background"), "color", 0);
    }

    public static GBSettingsGradient getGbsettingsSubscriptionsBackgroundColorGradient(String key) {
        return new GBSettingsGradient(getObject(node("gbsettings", "subscriptions", key, "background", "color"), "gradient"));
    }

    public static String getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(String key) {
        return getString(node("gbsettings", "subscriptions", key, "subscription", "content", "action", "button"), "title", "");
    }

    public static String getGbsettingsSubscriptionsSubscriptionContentDescription(String key) {
        return getString(node("gbsettings", "subscriptions", key, "subscription", "content"), "description", "");
    }

    public static String getGbsettingsSubscriptionsSubscriptionContentTitle(String key) {
        return getString(node("gbsettings", "subscriptions", key, "subscription", "content"), "title", "");
    }

    public static GBSettingsFont getGbsettingsSubscriptionsTextFont(String key) {
        return new GBSettingsFont(getObject(node("gbsettings", "subscriptions", key, "text"), "font"));
    }

    public static GBSettingsButton getGbsettingsSubscriptionsActionButton(String key) {
        return new GBSettingsButton(getObject(node("gbsettings", "subscriptions", key, "action"), "button"));
    }

    /**
     * A link of the subscription page's footer, by its id in getGbsettingsSubscriptionLinksOrder().
     */
    public static com.obvizo.v2.core.data.models.GBLink getGbsettingsSubscriptionContentLinks(String linkId) {
        // A null linkId stops getObject's lookup at a missing key, and the model receives null.
        return new com.obvizo.v2.core.data.models.GBLink(getObject(node("gbsettings", "subscription", "content", "links"), linkId));
    }

    public static GBSettingsFont getGbsettingsSubscriptionsTitleFont(String key) {
        return new GBSettingsFont(getObject(node("gbsettings", "subscriptions", key, "title"), "font"));
    }

    public static boolean getGbsettingsUsergroupsdisabled() {
        return getBool(node("gbsettings"), "usergroupsdisabled", false);
    }

    public static GBSettingsBackground getGbsettingsWalkthroughBackground() {
        return new GBSettingsBackground(getObject(node("gbsettings", "walkthrough"), "background"));
    }

    public static GBSettingsButton getGbsettingsWalkthroughNextbutton() {
        return new GBSettingsButton(getObject(node("gbsettings", "walkthrough"), "nextbutton"));
    }

    public static GBSettingsButton getGbsettingsWalkthroughSkipbutton() {
        return new GBSettingsButton(getObject(node("gbsettings", "walkthrough"), "skipbutton"));
    }

    /** The step's own settings, under walkthrough.steps.<id>. */
    public static JsonNode getGbsettingsWalkthroughStep(String stepId) {
        // Returns the raw node, which is null when stepId is null or the step is absent, and a
        // NullNode for an explicit JSON null.
        return node("gbsettings", "walkthrough", "steps", stepId);
    }

    /** "immersive" (the media fills the page) or "polaroid" (the media above the text). */
    public static String getGbsettingsWalkthroughTemplate() {
        return getString(node("gbsettings", "walkthrough"), "template", "immersive");
    }

    public static SettingsConstants.WalkthroughContentAlign getGbsettingsWalkthroughContentalign() {
        // Passes "" when contentalign is absent; WalkthroughContentAlign.getType does the mapping
        // to a constant.
        return SettingsConstants.WalkthroughContentAlign.getType(getString(node("gbsettings", "walkthrough"), "contentalign", ""));
    }

    public static GBSettingsEffectImage getGbsettingsWalkthroughEffectimage() {
        return new GBSettingsEffectImage(getObject(node("gbsettings", "walkthrough"), "effectimage"));
    }

    public static JsonNode getGbsettingsWalkthroughNode() {
        // The whole walkthrough object, for callers that read keys with no getter here. Null when
        // absent.
        return node("gbsettings", "walkthrough");
    }

    public static int getGbsettingsWalkthroughPagerOncolor() {
        return getColor(node("gbsettings", "walkthrough", "pager"), "oncolor", 0);
    }

    public static GBSettingsFont getGbsettingsWalkthroughStepdescriptionfont() {
        return new GBSettingsFont(getObject(node("gbsettings", "walkthrough"), "stepdescriptionfont"));
    }

    public static List<String> getGbsettingsWalkthroughStepsorder() {
        // Step ids in the order the file lists them; each id can be passed to
        // getGbsettingsWalkthroughStep.
        return getStringList(node("gbsettings", "walkthrough"), "stepsorder");
    }

    public static GBSettingsFont getGbsettingsWalkthroughSteptitlefont() {
        return new GBSettingsFont(getObject(node("gbsettings", "walkthrough"), "steptitlefont"));
    }

    public static GBSettingsGradient getGbsettingsWalkthroughSteptitlefontColorgradient() {
        // The gradient sits inside the same steptitlefont object that
        // getGbsettingsWalkthroughSteptitlefont wraps.
        return new GBSettingsGradient(getObject(node("gbsettings", "walkthrough", "steptitlefont"), "colorgradient"));
    }

    public static GBSettingsFont getGbsettingsWalkthroughTitlefont() {
        return new GBSettingsFont(getObject(node("gbsettings", "walkthrough"), "titlefont"));
    }

    public static GBSettingsGradient getGbsettingsWalkthroughTitlefontColordient() {
        // Reads the key colordient inside the same titlefont object that
        // getGbsettingsWalkthroughTitlefont wraps.
        return new GBSettingsGradient(getObject(node("gbsettings", "walkthrough", "titlefont"), "colordient"));
    }
}

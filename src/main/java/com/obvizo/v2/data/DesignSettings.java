/*
 * Reads the look of commerce screens from the app's JSON settings. Each public getter names a key
 * path; design() resolves the section's design node for the chosen DesignType and walks down the
 * extra keys. A Settings helper then reads the last key as an int, colour, float, boolean, string
 * or enum, or the sub-object is wrapped in a GBSettingsFont, GBSettingsButton, GBSettingsShape or
 * GBSettingsShadow. The class holds no fields, so every call resolves its whole path again from
 * the settings root.
 */
package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.GBMargin;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;

import java.util.Locale;

import static com.obvizo.v2.data.Settings.getBool;
import static com.obvizo.v2.data.Settings.getColor;
import static com.obvizo.v2.data.Settings.getFloat;
import static com.obvizo.v2.data.Settings.getInt;
import static com.obvizo.v2.data.Settings.getObject;
import static com.obvizo.v2.data.Settings.getString;

/**
 * The designs of a commerce section, one per kind of screen (DesignType), read from the app's
 * settings like Settings: getGbsettingsSectionsDesignCheckoutInfosTitlefont(id, COMMERCE_BAG)
 * reads gbsettings.sections.[id].design.commerce_bag.checkout.infos.titlefont, and
 * getGbsettingsSectionsRewardThumbFont(id, type) gbsettings.sections.[id].design.[type].reward.thumb.font.
 */
public class DesignSettings {

    /**
     * The lowercased constant name becomes the path segment under design, so
     * COMMERCE_COLLECTIONLIST reads design.commerce_collectionlist. Renaming or adding a constant
     * changes or adds the key that is read.
     */
    public enum DesignType {COMMERCE, COMMERCE_BAG, COMMERCE_COLLECTIONLIST, COMMERCE_PRODUCTDETAILS, COMMERCE_PROFILE}

    /**
     * The node at the path under the section's design of that type; null when absent.
     */
    private static JsonNode design(String sectionId, DesignType type, String... path) {
        JsonNode node = Settings.node("gbsettings", "sections", sectionId, "design", type.name().toLowerCase(Locale.US));
        // Each extra key steps one level deeper: design(id, COMMERCE_BAG, "checkout", "confirm")
        // goes from design.commerce_bag to its checkout child, then to that node's confirm child.
        // With no keys the loop is skipped and the type's design node itself is returned.
        for (String key : path) {
            node = getObject(node, key);
        }
        return node;
    }

    public static int getGbsettingsSectionsDesignBorderSize(String sectionId, DesignType type, boolean inPixels) {
        // Reads design.[type].border.size with 0 passed as the default, then hands the integer and
        // the inPixels flag to Settings.toPixels and returns its result.
        return Settings.toPixels(getInt(design(sectionId, type, "border"), "size", 0), inPixels);
    }

    public static String getGbsettingsSectionsDesignInfosTemplateWithDefault(String sectionId, DesignType type, String defaultTemplate) {
        // Unlike getGbsettingsSectionsDesignTemplate, this reads the nested infos.template as a
        // raw string and lets the caller choose the default, with no mapping to TemplateType.
        return getString(design(sectionId, type, "infos"), "template", defaultTemplate);
    }

    /**
     * The list background colour with the list background opacity.
     */
    public static int getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(String sectionId, DesignType type) {
        // Combines the top-level listbackgroundcolor, fetched through
        // getGbsettingsSectionsDesignListbackgroundcolor, with the top-level listbackgroundopacity
        // (1f passed as default) via UiUtils.addOpacity. The classic, visual and checkout nodes
        // keep their own colour and opacity keys, which this method does not read.
        return UiUtils.addOpacity(getGbsettingsSectionsDesignListbackgroundcolor(sectionId, type),
                getFloat(design(sectionId, type), "listbackgroundopacity", 1f));
    }

    public static GBMargin getGbsettingsSectionsDesignMargin(String sectionId, DesignType type, boolean inPixels) {
        // The margin node is resolved once and reused for all four sides. Each side is read with 0
        // as default, converted through toPixels with the same inPixels flag, and passed in the
        // order left, top, right, bottom.
        JsonNode margin = design(sectionId, type, "margin");
        return new GBMargin(Settings.toPixels(getInt(margin, "left", 0), inPixels), Settings.toPixels(getInt(margin, "top", 0), inPixels),
                Settings.toPixels(getInt(margin, "right", 0), inPixels), Settings.toPixels(getInt(margin, "bottom", 0), inPixels));
    }

    /**
     * The kind of separator between the cells, as a number (0: none).
     */
    public static int getGbsettingsSectionsDesignSeparatortype(String sectionId, DesignType type) {
        return getInt(design(sectionId, type), "separatortype", 0);
    }

    public static GBSettingsShadow getGbsettingsSectionsDesignShadow(String sectionId, DesignType type) {
        // The design.[type].shadow sub-object goes to the GBSettingsShadow constructor as found,
        // so any parsing or defaults for it live in that class.
        return new GBSettingsShadow(getObject(design(sectionId, type), "shadow"));
    }

    public static SettingsConstants.TemplateType getGbsettingsSectionsDesignTemplate(String sectionId, DesignType type) {
        // Settings.enumValue maps the template string onto TemplateType, with UNKNOWN given as the
        // fallback constant; the nested infos.template is read as a string by the getter above
        // instead.
        return Settings.enumValue(SettingsConstants.TemplateType.class, getString(design(sectionId, type), "template", ""),
                SettingsConstants.TemplateType.UNKNOWN);
    }

    public static SettingsConstants.ThumbFormat getGbsettingsSectionsDesignThumbformat(String sectionId, DesignType type) {
        // Uses the same enum mapping as the template, with SQUARE given as the fallback for the
        // thumb format.
        return Settings.enumValue(SettingsConstants.ThumbFormat.class, getString(design(sectionId, type), "thumbformat", ""),
                SettingsConstants.ThumbFormat.SQUARE);
    }

    public static SettingsConstants.ThumbPosition getGbsettingsSectionsDesignThumbposition(String sectionId, DesignType type) {
        // LEFT is the fallback constant for the thumb position.
        return Settings.enumValue(SettingsConstants.ThumbPosition.class, getString(design(sectionId, type), "thumbposition", ""),
                SettingsConstants.ThumbPosition.LEFT);
    }

    public static GBSettingsButton getGbsettingsSectionsDesignAddtocartbutton(String sectionId, DesignType type) {
        // Wraps a sub-object in GBSettingsButton. The addtocartbutton and buybutton keys sit
        // directly under design.[type], while the checkout, grenadine and see-bag buttons sit
        // deeper.
        return new GBSettingsButton(getObject(design(sectionId, type), "addtocartbutton"));
    }

    public static int getGbsettingsSectionsDesignBannerBackgroundColor(String sectionId, DesignType type) {
        // Reads design.[type].banner.background.color, two levels below the design node, with 0 as
        // the default colour; every colour getter in this class passes 0.
        return getColor(design(sectionId, type, "banner", "background"), "color", 0);
    }

    public static int getGbsettingsSectionsDesignBorderColor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type, "border"), "color", 0);
    }

    public static GBSettingsButton getGbsettingsSectionsDesignBuybutton(String sectionId, DesignType type) {
        return new GBSettingsButton(getObject(design(sectionId, type), "buybutton"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignCheckoutConfirmHomebutton(String sectionId, DesignType type) {
        // Each checkout confirm getter resolves design.[type].checkout.confirm and reads one key
        // from it. With type COMMERCE_BAG and homebutton, for example, the path is
        // design.commerce_bag.checkout.confirm.homebutton.
        return new GBSettingsButton(getObject(design(sectionId, type, "checkout", "confirm"), "homebutton"));
    }

    public static int getGbsettingsSectionsDesignCheckoutConfirmListbackgroundcolor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type, "checkout", "confirm"), "listbackgroundcolor", 0);
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutConfirmSubtitlefont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type, "checkout", "confirm"), "subtitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutConfirmTextfont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type, "checkout", "confirm"), "textfont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutConfirmTitlefont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type, "checkout", "confirm"), "titlefont"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosApplybutton(String sectionId, DesignType type) {
        // The checkout infos getters share the node design.[type].checkout.infos, which is
        // resolved again on each call.
        return new GBSettingsButton(getObject(design(sectionId, type, "checkout", "infos"), "applybutton"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type, "checkout", "infos"), "blocktitlefont"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosCustomerbutton(String sectionId, DesignType type) {
        return new GBSettingsButton(getObject(design(sectionId, type, "checkout", "infos"), "customerbutton"));
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosHintcolor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type, "checkout", "infos"), "hintcolor", 0);
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type, "checkout", "infos"), "listbackgroundcolor", 0);
    }

    public static float getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(String sectionId, DesignType type) {
        // This opacity sits beside the colour in checkout.infos and is read separately with 1f as
        // default; nothing here combines the two, unlike the top-level WithOpacity getter.
        return getFloat(design(sectionId, type, "checkout", "infos"), "listbackgroundopacity", 1f);
    }

    public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosModifybutton(String sectionId, DesignType type) {
        return new GBSettingsButton(getObject(design(sectionId, type, "checkout", "infos"), "modifybutton"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosOneclickbutton(String sectionId, DesignType type) {
        return new GBSettingsButton(getObject(design(sectionId, type, "checkout", "infos"), "oneclickbutton"));
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosOptionbackgroundcolor(String sectionId, DesignType type) {
        // The option colours come in plain and selected pairs, all under checkout.infos:
        // optionbackgroundcolor with optionselectedbackgroundcolor, textoptioncolor with
        // textoptionselectedcolor, titleoptioncolor with titleoptionselectedcolor, and togglecolor
        // with toggleselectedcolor.
        return getColor(design(sectionId, type, "checkout", "infos"), "optionbackgroundcolor", 0);
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type, "checkout", "infos"), "optionbordercolor", 0);
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosOptionradiocolor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type, "checkout", "infos"), "optionradiocolor", 0);
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosOptionselectedbackgroundcolor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type, "checkout", "infos"), "optionselectedbackgroundcolor", 0);
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutInfosSalepricefont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type, "checkout", "infos"), "salepricefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type, "checkout", "infos"), "subtitlefont"));
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosTextOptionColor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type, "checkout", "infos"), "textoptioncolor", 0);
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutInfosTextfont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type, "checkout", "infos"), "textfont"));
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosTextoptionselectedColor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type, "checkout", "infos"), "textoptionselectedcolor", 0);
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosTitleOptionColor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type, "checkout", "infos"), "titleoptioncolor", 0);
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutInfosTitlefont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type, "checkout", "infos"), "titlefont"));
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosTitleoptionselectedColor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type, "checkout", "infos"), "titleoptionselectedcolor", 0);
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosTogglecolor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type, "checkout", "infos"), "togglecolor", 0);
    }

    public static int getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type, "checkout", "infos"), "toggleselectedcolor", 0);
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderItemsubtitlefont(String sectionId, DesignType type) {
        // The checkout order getters read design.[type].checkout.order, a sibling of
        // checkout.infos and checkout.confirm.
        return new GBSettingsFont(getObject(design(sectionId, type, "checkout", "order"), "itemsubtitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderItemtitlefont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type, "checkout", "order"), "itemtitlefont"));
    }

    public static int getGbsettingsSectionsDesignCheckoutOrderListbackgroundcolor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type, "checkout", "order"), "listbackgroundcolor", 0);
    }

    public static float getGbsettingsSectionsDesignCheckoutOrderListbackgroundopacity(String sectionId, DesignType type) {
        return getFloat(design(sectionId, type, "checkout", "order"), "listbackgroundopacity", 1f);
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderSalepricefont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type, "checkout", "order"), "salepricefont"));
    }

    public static int getGbsettingsSectionsDesignCheckoutOrderSeparatorcolor(String sectionId, DesignType type) {
        // This is the separatorcolor under checkout.order, distinct from the top-level key read by
        // getGbsettingsSectionsDesignSeparatorcolor.
        return getColor(design(sectionId, type, "checkout", "order"), "separatorcolor", 0);
    }

    public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderStrikepricefont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type, "checkout", "order"), "strikepricefont"));
    }

    public static GBSettingsShape getGbsettingsSectionsDesignCheckoutShape(String sectionId, DesignType type) {
        // Reads checkout.shape, one level above the confirm, infos and order nodes; the
        // design-wide shape and the reward shape are separate keys.
        return new GBSettingsShape(getObject(design(sectionId, type, "checkout"), "shape"));
    }

    public static int getGbsettingsSectionsDesignClassicListbackgroundcolor(String sectionId, DesignType type) {
        // The classic and visual lists each keep their own listbackgroundcolor and
        // listbackgroundopacity, under design.[type].classic and design.[type].visual.
        return getColor(design(sectionId, type, "classic"), "listbackgroundcolor", 0);
    }

    public static float getGbsettingsSectionsDesignClassicListbackgroundopacity(String sectionId, DesignType type) {
        return getFloat(design(sectionId, type, "classic"), "listbackgroundopacity", 1f);
    }

    public static GBSettingsButton getGbsettingsSectionsDesignGrenadineQuickBuyButton(String sectionId, DesignType type) {
        // The name is split into the levels grenadine, quick and buy, with button read beneath
        // them. This node is therefore grenadine.quick.buy.button, not the quick.buy node that
        // getGbsettingsSectionsDesignQuickBuyEnabled reads.
        return new GBSettingsButton(getObject(design(sectionId, type, "grenadine", "quick", "buy"), "button"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignHeadertitlefont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type), "headertitlefont"));
    }

    public static boolean getGbsettingsSectionsDesignInfosEnabled(String sectionId, DesignType type) {
        // Passes false as default, as the quantity and quick buy flags also do.
        return getBool(design(sectionId, type, "infos"), "enabled", false);
    }

    public static GBSettingsFont getGbsettingsSectionsDesignItemSalepricefont(String sectionId, DesignType type) {
        // The item getters read fonts under design.[type].item with one-word keys such as
        // salepricefont. getGbsettingsSectionsDesignSalePriceFont is different: it reads the
        // two-level sale.price.font.
        return new GBSettingsFont(getObject(design(sectionId, type, "item"), "salepricefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignItemStrikepricefont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type, "item"), "strikepricefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignItemSubtitlefont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type, "item"), "subtitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignItemTitlefont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type, "item"), "titlefont"));
    }

    public static int getGbsettingsSectionsDesignListbackgroundcolor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type), "listbackgroundcolor", 0);
    }

    public static GBSettingsFont getGbsettingsSectionsDesignNoStockFont(String sectionId, DesignType type) {
        // The name is split into the levels no and stock, giving design.[type].no.stock.font.
        return new GBSettingsFont(getObject(design(sectionId, type, "no", "stock"), "font"));
    }

    public static int getGbsettingsSectionsDesignQuantityBackgroundColor(String sectionId, DesignType type) {
        // The quantity background colour is at quantity.background.color, while
        // getGbsettingsSectionsDesignQuantitycolor reads the single top-level key quantitycolor.
        return getColor(design(sectionId, type, "quantity", "background"), "color", 0);
    }

    public static boolean getGbsettingsSectionsDesignQuantityEnabled(String sectionId, DesignType type) {
        return getBool(design(sectionId, type, "quantity"), "enabled", false);
    }

    public static int getGbsettingsSectionsDesignQuantitycolor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type), "quantitycolor", 0);
    }

    public static boolean getGbsettingsSectionsDesignQuickBuyEnabled(String sectionId, DesignType type) {
        return getBool(design(sectionId, type, "quick", "buy"), "enabled", false);
    }

    public static GBSettingsShape getGbsettingsSectionsDesignRewardShape(String sectionId, DesignType type) {
        return new GBSettingsShape(getObject(design(sectionId, type, "reward"), "shape"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignSalePriceFont(String sectionId, DesignType type) {
        // Reads sale.price.font; the item and checkout order sale price fonts are separate keys.
        return new GBSettingsFont(getObject(design(sectionId, type, "sale", "price"), "font"));
    }

    public static GBSettingsButton getGbsettingsSectionsDesignSeeBagButton(String sectionId, DesignType type) {
        return new GBSettingsButton(getObject(design(sectionId, type, "see", "bag"), "button"));
    }

    public static int getGbsettingsSectionsDesignSeparatorcolor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type), "separatorcolor", 0);
    }

    public static GBSettingsShape getGbsettingsSectionsDesignShape(String sectionId, DesignType type) {
        return new GBSettingsShape(getObject(design(sectionId, type), "shape"));
    }

    public static boolean getGbsettingsSectionsDesignShowthumb(String sectionId, DesignType type) {
        // This is the only boolean getter here passed true as default, so a missing showthumb key
        // is handled differently from the enabled flags.
        return getBool(design(sectionId, type), "showthumb", true);
    }

    public static GBSettingsFont getGbsettingsSectionsDesignStrikePriceFont(String sectionId, DesignType type) {
        // Reads strike.price.font, separate from item.strikepricefont and
        // checkout.order.strikepricefont.
        return new GBSettingsFont(getObject(design(sectionId, type, "strike", "price"), "font"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignSubtitlefont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type), "subtitlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignSubtotalpricefont(String sectionId, DesignType type) {
        // Reads subtotalpricefont directly under design.[type], with no sub-node.
        return new GBSettingsFont(getObject(design(sectionId, type), "subtotalpricefont"));
    }

    public static GBSettingsFont getGbsettingsSectionsDesignTitlefont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type), "titlefont"));
    }

    public static int getGbsettingsSectionsDesignVisualListbackgroundcolor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type, "visual"), "listbackgroundcolor", 0);
    }

    public static float getGbsettingsSectionsDesignVisualListbackgroundopacity(String sectionId, DesignType type) {
        // Read with 1f as default, like every opacity getter in this class.
        return getFloat(design(sectionId, type, "visual"), "listbackgroundopacity", 1f);
    }

    public static GBSettingsFont getGbsettingsSectionsRewardInfosFont(String sectionId, DesignType type) {
        // The reward getters have no Design in their names, but they still resolve under
        // design.[type].reward; this one reads reward.infos.font.
        return new GBSettingsFont(getObject(design(sectionId, type, "reward", "infos"), "font"));
    }

    public static int getGbsettingsSectionsRewardSeparatorColor(String sectionId, DesignType type) {
        return getColor(design(sectionId, type, "reward", "separator"), "color", 0);
    }

    public static int getGbsettingsSectionsRewardThumbBackgroundColor(String sectionId, DesignType type) {
        // Reads reward.thumb.background.color, three levels below the design node.
        return getColor(design(sectionId, type, "reward", "thumb", "background"), "color", 0);
    }

    public static int getGbsettingsSectionsRewardThumbBorderColor(String sectionId, DesignType type) {
        // Reads reward.thumb.border.color, a sibling of the thumb background node.
        return getColor(design(sectionId, type, "reward", "thumb", "border"), "color", 0);
    }

    public static GBSettingsFont getGbsettingsSectionsRewardThumbFont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type, "reward", "thumb"), "font"));
    }

    public static GBSettingsFont getGbsettingsSectionsRewardTitleFont(String sectionId, DesignType type) {
        return new GBSettingsFont(getObject(design(sectionId, type, "reward", "title"), "font"));
    }
}

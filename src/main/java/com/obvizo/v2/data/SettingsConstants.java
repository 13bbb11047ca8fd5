package com.obvizo.v2.data;

import android.view.Gravity;

/**
 * The values that the settings file names, as enums (matched by name, case aside).
 */
public class SettingsConstants {

    public enum AdType { ADMOB, FACEBOOK, UNKNOWN }

    public enum AppleButtonStyle { DARK, LIGHT }

    public enum BulletDisplayType { START_DATE, HOUR, NOW_MENTION, CURRENT_DATE }

    public enum ButtonStyle { SQUARE_ROUNDED_NORMAL }

    public enum ButtonStyleV2 { SQUARE, SQUARE_ROUNDED, ROUNDED }

    public enum CategoryTemplate { NONE, DROPDOWN, CIRCLEBAND, ICON_CIRCLEBAND, PAGER, TAGS, LABELS, FILTERS }

    public enum ContentTemplateType { CLASSIC_GRENADINE }

    public enum DetailOpeningAnimationType { NONE, COVER }

    public enum EffectImage { NONE, BLUR, GRADIENT, OPACITY }

    public enum FormsFieldType {
        SINGLE_LINE, MAIL, NAME, PHONE, WEBSITE, NUMBER, PARAGRAPH, SECTIONBREAK, RADIO, CHECKBOXES,
        DROPDOWN, DATE, TIME, PRICE, ADDRESS, FILES, UNKNOWN
    }

    public enum FormsFieldFileType { PHOTO, VIDEO, PDF }

    public enum LoginTemplate { SHORT, SOCIAL }

    public enum ModuleType {
        BOOKMARK, CHAT, CLICKTO, COMMERCE_BAG, COUPONING, LOYALTY, MAP, PROFILE, PROFILE_ADVANCED,
        PROFILE_COMMERCE, TOS, USERLIST, UNKNOWN
    }

    public enum PremiumStickerShape { SHARP, ROUNDED, ROUND }

    public enum Service { LIVEPLUS, PODCAST, SOUNDCLOUD, CLASSIC_TOS, CLASSIC_PRIVACY, UNKNOWN }

    public enum ShowTitleType { ALWAYS }

    public enum SubscriptionShape { SHARP, ROUNDED, ROUND }

    public enum TemplateType {
        ARTICLE_LIST_IMMERSIVE, COMMERCE_COLLECTIONS_CLASSIC, COMMERCE_COLLECTIONS_VISUAL, MAP_LIST_SPLIT,
        MAP_LIST_VISUAL, PROFILE_ADVANCED_CLASSIC, UNKNOWN
    }

    public enum ThumbFormat { SQUARE, CIRCLE, RATIO_43, GOLDEN_RATIO, PORTRAIT, WIDE }

    public enum ThumbPosition { LEFT, RIGHT }

    public enum ToolbarButtonType { SHARE, COMMENT, FAVORITE, FONTSIZE, UNKNOWN }

    public enum UserApiType { CLASSIC, CLASSICV3 }

    /**
     * A horizontal alignment and its gravity; start and end follow the reading direction.
     */
    public enum HorizontalAlign {
        LEFT(Gravity.LEFT), CENTER(Gravity.CENTER_HORIZONTAL), RIGHT(Gravity.RIGHT);

        public final int gravity;

        HorizontalAlign(int gravity) {
            this.gravity = gravity;
        }

        /**
         * The gravity, left and right read as start and end (mirrored from right to left).
         */
        public int getGravityRTL() {
            return this == LEFT ? Gravity.START : this == RIGHT ? Gravity.END : gravity;
        }

        public static HorizontalAlign getType(String value, boolean isRtl) {
            for (HorizontalAlign align : values()) {
                if (align.name().equalsIgnoreCase(value)) {
                    return align;
                }
            }
            return isRtl ? RIGHT : LEFT;
        }
    }

    /**
     * Where the walkthrough's content stands, e.g. "top", "center", "bottom".
     */
    public enum WalkthroughContentAlign {
        TOP(Gravity.TOP), CENTER(Gravity.CENTER_VERTICAL), BOTTOM(Gravity.BOTTOM);

        public final int verticalGravity;
        public final int horizontalGravity = Gravity.CENTER_HORIZONTAL;

        WalkthroughContentAlign(int verticalGravity) {
            this.verticalGravity = verticalGravity;
        }

        public static WalkthroughContentAlign getType(String value) {
            for (WalkthroughContentAlign align : values()) {
                if (align.name().equalsIgnoreCase(value)) {
                    return align;
                }
            }
            return CENTER;
        }
    }

    /**
     * How a button's corners follow the app's button style.
     */
    public static class ButtonShapeRule {
    }

    public static final ButtonShapeRule defaultButtonV2ShapeRule = new ButtonShapeRule();
}

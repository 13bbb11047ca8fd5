package com.obvizo.v2.core.roots;

/**
 * The values that the root's settings name.
 */
public class BrowsingSettingsConstants {

    /**
     * When a tab shows its title: always, only when selected, or never.
     */
    public enum ShowTitleType {
        ALWAYS, SELECTED, NEVER;

        public static ShowTitleType fromKey(String key) {
            for (ShowTitleType type : values()) {
                if (type.name().equalsIgnoreCase(key)) {
                    return type;
                }
            }
            return ALWAYS;
        }
    }
}

package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.Typeface;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * A text font of the settings: {"name": ..., "size": ..., "color": ..., "selectedcolor": ...}.
 */
public class GBSettingsFont implements Serializable {

    private int color;
    private int selectedColor;
    private Integer size;
    private String name;
    private String urlFont = "";
    private transient Typeface typeFace;

    public GBSettingsFont() {
    }

    /**
     * A font by name; the font file's URL is not read here, the name alone picks the typeface.
     */
    public GBSettingsFont(String name, String urlFont, int color, int size) {
        this.name = name;
        this.urlFont = urlFont;
        this.color = color;
        this.size = size;
    }

    public GBSettingsFont(GBSettingsFont font) {
        color = font.color;
        selectedColor = font.selectedColor;
        size = font.size;
        name = font.name;
        urlFont = font.urlFont;
        typeFace = font.typeFace;
    }

    /**
     * A font of the settings; what the node (or a section's design) lacks is a 14 black font, so
     * that the callers always get a size and a colour.
     */
    public GBSettingsFont(JsonNode jsonNode) {
        this(jsonNode, new GBSettingsFont(null, "", Color.BLACK, 14));
    }

    public GBSettingsFont(JsonNode jsonNode, GBSettingsFont defaultFont) {
        color = Settings.getColor(jsonNode, "color", defaultFont.color);
        selectedColor = Settings.getColor(jsonNode, "selectedcolor", defaultFont.selectedColor);
        int jsonSize = Settings.getInt(jsonNode, "size", -1);
        size = jsonSize >= 0 ? Integer.valueOf(jsonSize) : defaultFont.size;
        name = Settings.getString(jsonNode, "name", defaultFont.name);
        urlFont = Settings.getString(jsonNode, "urlFont", defaultFont.urlFont);
    }

    public String getUrlFont() {
        return urlFont;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Typeface getTypeFace() {
        if (typeFace == null && name != null && !name.isEmpty()) {
            typeFace = Typeface.create(name, Typeface.NORMAL);
        }
        return typeFace;
    }

    public void setTypeFace(Typeface typeFace) {
        this.typeFace = typeFace;
    }

    /**
     * A font read from the node, taking each absent key from the default font.
     */
    public static class Builder {
        private final JsonNode mJsonNode;
        private final GBSettingsFont mDefaultFont;

        public Builder(JsonNode jsonNode, GBSettingsFont defaultFont) {
            mJsonNode = jsonNode;
            mDefaultFont = defaultFont;
        }

        public GBSettingsFont build() {
            return new GBSettingsFont(mJsonNode, mDefaultFont);
        }
    }
}

package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A colour gradient of the settings: {"enabled": true, "colors": ["#RRGGBB", ...]}, top to bottom.
 */
public class GBSettingsGradient implements Serializable {

    private boolean enabled;
    private List<Integer> colors;

    public GBSettingsGradient() {
    }

    public GBSettingsGradient(JsonNode jsonNode) {
        enabled = Settings.getBool(jsonNode, "enabled", false);
        JsonNode colorNodes = Settings.getObject(jsonNode, "colors");
        if (colorNodes != null && colorNodes.isArray()) {
            colors = new ArrayList<>();
            for (JsonNode color : colorNodes) {
                colors.add(Color.parseColor(color.asText()));
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public Drawable generateDrawable() {
        int[] values = new int[colors == null ? 0 : colors.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = colors.get(i);
        }
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, values);
    }
}

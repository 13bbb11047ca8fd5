/*
 * Holds a gradient's on/off flag, colour list, start and end points and type, read from a settings
 * node. It turns itself into a drawable through the UI settings helper. When the JSON omits the
 * points, the defaults run from top centre (0.5, 0) to bottom centre (0.5, 1).
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * A colour gradient of the settings: {"enabled": true, "colors": ["#RRGGBB", ...]}, top to bottom
 * unless "startPointX/Y", "endPointX/Y" (fractions of the size) and "type" ("axial" or "radial")
 * say otherwise.
 */
public class GBSettingsGradient implements Serializable {

    public enum GradientType { TYPE_AXIAL, TYPE_RADIAL }

    private boolean enabled;
    /**
     * With no colours given, the array is empty rather than null.
     */
    private int[] colors = new int[0];
    private float startPointX = 0.5f;
    private float startPointY = 0f;
    private float endPointX = 0.5f;
    private float endPointY = 1f;
    private GradientType gradientType = GradientType.TYPE_AXIAL;

    public GBSettingsGradient() {
    }

    public GBSettingsGradient(JsonNode jsonNode) {
        // A gradient stays off unless the node sets enabled to true.
        enabled = Settings.getBool(jsonNode, "enabled", false);
        JsonNode colorNodes = Settings.getObject(jsonNode, "colors");
        // A missing or non-array colors key keeps the empty array.
        if (colorNodes != null && colorNodes.isArray()) {
            colors = new int[colorNodes.size()];
            for (int i = 0; i < colors.length; i++) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot read,
                // which makes the whole constructor fail.
                colors[i] = Color.parseColor(colorNodes.get(i).asText());
            }
        }
        // The field initializers have already run, so each missing point key keeps its
        // top-to-bottom default.
        startPointX = Settings.getFloat(jsonNode, "startPointX", startPointX);
        startPointY = Settings.getFloat(jsonNode, "startPointY", startPointY);
        endPointX = Settings.getFloat(jsonNode, "endPointX", endPointX);
        endPointY = Settings.getFloat(jsonNode, "endPointY", endPointY);
        // Only the exact string "radial" switches the type; any other value stays axial.
        if ("radial".equals(Settings.getString(jsonNode, "type", "axial"))) {
            gradientType = GradientType.TYPE_RADIAL;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int[] getColors() {
        return colors;
    }

    public float getStartPointX() {
        return startPointX;
    }

    public float getStartPointY() {
        return startPointY;
    }

    public float getEndPointX() {
        return endPointX;
    }

    public float getEndPointY() {
        return endPointY;
    }

    public GradientType getGradientType() {
        return gradientType;
    }

    public Drawable generateDrawable() {
        // A radius of 0 gives square corners.
        return generateDrawable(0f);
    }

    /**
     * The gradient with its corners rounded by the radius, in pixels.
     */
    public Drawable generateDrawable(float radius) {
        PaintDrawable drawable = new PaintDrawable();
        // The drawable uses the shader factory of the gradient that the helper builds from this
        // object, so the shader is made for whatever size the drawable is given.
        drawable.setShaderFactory(GBUISettingsHelper.INSTANCE.buildGBUIGradient(this).getShaderFactory());
        drawable.setCornerRadius(radius);
        return drawable;
    }
}

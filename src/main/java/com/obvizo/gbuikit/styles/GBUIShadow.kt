/*
 * Holds shadow settings (position, color, offset, blur and opacity), either from a preset level or
 * given explicitly. The level constructor fills offset, blur and opacity from a fixed table. The
 * custom constructor stores the values as passed and marks the type CUSTOM. The properties cannot
 * be reassigned from outside, and equality also compares the level.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Color
import java.util.Objects

/**
 * A class which holds features for a shadow.
 */
class GBUIShadow {

    var position = ShadowPosition.EXTERNAL
        private set
    var color: GBUIColor = GBUIColor(Color.BLACK)
        private set
    /**
     * These defaults of -1 and 1.0 stay in place when the level constructor receives CUSTOM, along
     * with a null offset and a black color.
     */
    var blur = -1
        private set
    var opacity = 1.0f
        private set
    var enabled = false
        private set
    private lateinit var type: ShadowLevels
    private var offset: GBUIOffset? = null

    constructor(enabled: Boolean, type: ShadowLevels, position: ShadowPosition, color: GBUIColor) {
        this.enabled = enabled
        this.type = type
        this.position = position
        // The presets rise in steps: the second GBUIOffset argument goes 1, 3, 6, 20, blur goes 3,
        // 6, 12, 40, and opacity is 0.2 except 0.3 for LEVEL4.
        when (type) {
            ShadowLevels.LEVEL1 -> {
                this.color = color
                offset = GBUIOffset(0, 1)
                blur = 3
                opacity = 0.2f
            }

            ShadowLevels.LEVEL2 -> {
                this.color = color
                offset = GBUIOffset(0, 3)
                blur = 6
                opacity = 0.2f
            }

            ShadowLevels.LEVEL3 -> {
                this.color = color
                offset = GBUIOffset(0, 6)
                blur = 12
                opacity = 0.2f
            }

            ShadowLevels.LEVEL4 -> {
                this.color = color
                offset = GBUIOffset(0, 20)
                blur = 40
                opacity = 0.3f
            }
                else -> {}
            }
    }

    constructor(enabled: Boolean, position: ShadowPosition, color: GBUIColor, offset: GBUIOffset, blur: Int, opacity: Float) {
        this.enabled = enabled
        type = ShadowLevels.CUSTOM
        this.position = position
        this.color = color
        this.offset = offset
        this.blur = blur
        this.opacity = opacity
    }

    enum class ShadowLevels(val level: String) {
        LEVEL1("level1"),
        LEVEL2("level2"),
        LEVEL3("level3"),
        LEVEL4("level4"),
        CUSTOM("custom");
    }

    enum class ShadowPosition(val position: String) {
        EXTERNAL("external"),
        INTERNAL("internal");
    }

    /**
     * This is null only when the level constructor was given CUSTOM.
     */
    fun getOffset() = offset

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUIShadow) return false

        // Type is compared too, so a custom shadow with exactly LEVEL1's values is not equal to a
        // LEVEL1 preset.
        return enabled == other.enabled
            && type == other.type
            && position == other.position
            && color == other.color
            && offset == other.offset
            && blur == other.blur
            && opacity == other.opacity
    }

    override fun hashCode() = Objects.hash(
        enabled,
        type,
        position,
        color,
        offset,
        blur,
        opacity,
    )
}

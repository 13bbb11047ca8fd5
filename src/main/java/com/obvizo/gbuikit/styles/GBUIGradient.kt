/*
 * Describes a gradient whose start and end points are fractions of a drawing area, and turns it
 * into an Android shader. A ShapeDrawable given getShaderFactory calls resize with its size and
 * gets a linear or radial shader according to gradientType. The coordinate-based builders take an
 * explicit pixel box instead. Equality covers every field, including the contents of the color
 * array.
 */
package com.obvizo.gbuikit.styles

import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import java.util.Objects
import kotlin.math.pow
import kotlin.math.sqrt

open class GBUIGradient(
    val isEnabled: Boolean,
    val colors: IntArray,
    val startPointX: Float,
    val startPointY: Float,
    val endPointX: Float,
    val endPointY: Float,
    val gradientType: GradientType,
) {

    companion object {
        /**
         * The defaults run left to right through the vertical middle: on 200×100 that is (0, 50)
         * to (200, 50).
         */
        private const val DEFAULT_START_POINT_X = 0f
        private const val DEFAULT_START_POINT_Y = .5f

        private const val DEFAULT_END_POINT_X = 1f
        private const val DEFAULT_END_POINT_Y = .5f

        private val DEFAULT_GRADIENT_TYPE = GradientType.TYPE_AXIAL
    }

    /**
     * With no colors, isValid is false, so getShaderFactory returns null.
     */
    constructor() : this(
        false,
        IntArray(0),
        DEFAULT_START_POINT_X,
        DEFAULT_START_POINT_Y,
        DEFAULT_END_POINT_X,
        DEFAULT_END_POINT_Y,
        DEFAULT_GRADIENT_TYPE,
    )

    open fun getLinearGradient(width: Float, height: Float) = LinearGradient(
        width * startPointX,
        height * startPointY,
        width * endPointX,
        height * endPointY,
        colors,
        null,
        Shader.TileMode.MIRROR
    )

    /**
     * Centers the circle at the start point, with a radius that reaches the farthest corner. On
     * 200×100 with start (0.25, 0.5), the center is (50, 50), the corner is (200, 100) and the
     * radius is about 158.1.
     */
    fun getRadialGradient(width: Float, height: Float): RadialGradient {
        val centerX = width * startPointX
        val centerY = height * startPointY

        // Farthest corner from the center
        val x = if (startPointX <= 0.5f) width else 0f
        val y = if (startPointY <= 0.5f) height else 0f

        var radius = sqrt((centerX - x).toDouble().pow(2.0).toFloat() + (centerY - y).toDouble().pow(2.0).toFloat().toDouble()).toFloat()

        // RadialGradient rejects a radius of zero or less, which a 0×0 size would produce.
        if (radius <= 0f) radius = .1f

        return RadialGradient(
            centerX,
            centerY,
            radius,
            colors,
            null,
            Shader.TileMode.CLAMP
        )
    }

    /**
     * Only the fractions 0, 0.5 and 1 are resolved. A start of 1 takes the far edge, 0.5 takes the
     * midpoint and anything else takes the near edge. An end of 0 takes the near edge, and
     * anything other than 0.5 takes the far edge. For example, startX 10, endX 110 and startPointX
     * 0.5 give 60.
     */
    fun getLinearGradientForCoordinates(startX: Float, startY: Float, endX: Float, endY: Float): LinearGradient {
        val sX = when {
            startPointX == 1f -> endX
            startPointX == 0.5f -> startX + (endX - startX) * startPointX
            else -> startX
        }

        val eX = when {
            endPointX == 0f -> startX
            endPointX == 0.5f -> startX + (endX - startX) * endPointX
            else -> endX
        }

        val sY = when {
            startPointY == 1f -> endY
            startPointY == 0.5f -> startY + (endY - startY) * startPointY
            else -> startY
        }

        val eY = when {
            endPointY == 0f -> startY
            endPointY == 0.5f -> startY + (endY - startY) * endPointY
            else -> endY
        }

        return LinearGradient(
            sX,
            sY,
            eX,
            eY,
            colors,
            null,
            Shader.TileMode.MIRROR
        )
    }

    /**
     * Interpolates the center with the exact fractions: startX 10, endX 110 and startPointX 0.25
     * give center x 35, with the farthest corner at x 110.
     */
    fun getRadialGradientForCoordinates(startX: Float, startY: Float, endX: Float, endY: Float): RadialGradient {
        val x = if (startPointX <= 0.5f) endX else startX
        val y = if (startPointY <= 0.5f) endY else startY

        val sX = startX + ((endX - startX) * startPointX)
        val sY = startY + ((endY - startY) * startPointY)

        var radius = sqrt((sX - x).toDouble().pow(2.0).toFloat() + (sY - y).toDouble().pow(2.0).toFloat().toDouble()).toFloat()

        if (radius <= 0f) radius = .1f

        return RadialGradient(
            sX,
            sY,
            radius,
            colors,
            null,
            Shader.TileMode.CLAMP
        )
    }

    fun getShaderFactory() = if (isValid) {
        object : ShapeDrawable.ShaderFactory() {
            override fun resize(width: Int, height: Int) = when (gradientType) {
                GradientType.TYPE_AXIAL -> getLinearGradient(width.toFloat(), height.toFloat())
                GradientType.TYPE_RADIAL -> getRadialGradient(width.toFloat(), height.toFloat())
            }
        }
    } else null

    /**
     * Gradient shaders built from a color array need at least two colors.
     */
    open val isValid get() = colors.isNotEmpty() && colors.size > 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUIGradient) return false

        // Arrays compare by reference, so colors use contentEquals here and contentHashCode in
        // hashCode.
        return isEnabled.equals(other.isEnabled)
          && colors.contentEquals(other.colors)
          && startPointX == other.startPointX
          && startPointY == other.startPointY
          && endPointX == other.endPointX
          && endPointY == other.endPointY
          && gradientType == other.gradientType
    }

    override fun hashCode() = Objects.hash(
        isEnabled,
        colors.contentHashCode(),
        startPointX,
        startPointY,
        endPointX,
        endPointY,
        gradientType,
    )

    enum class GradientType {
        TYPE_AXIAL,
        TYPE_RADIAL
    }
}

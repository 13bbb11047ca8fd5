/*
 * Holds a shape type and corner radius read from JSON. The constructors differ in what they fall
 * back to when the node is null or the type key is missing. Text that matches none of the four
 * constants becomes ROUNDED. getRadiusBasedOnType turns this object into a GBUIShape through
 * GBUISettingsHelper and asks GBUiUtils for its radius, using the application context.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIShape.ShapeType
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.Settings.getInt
import com.obvizo.v2.data.Settings.getString
import java.io.Serializable

class GBSettingsShape : Serializable {

    private val JSON_TYPE = "type"
    private val JSON_RADIUS = "radius"

    //Shape type
    private val SHAPE_TYPE_SHARP = "sharp"
    private val SHAPE_TYPE_ROUNDED = "rounded"
    private val SHAPE_TYPE_ROUND = "round"
    private val SHAPE_TYPE_CUSTOM = "custom"

    var type: ShapeType = ShapeType.ROUNDED
    var radius = 0

    constructor()

    /**
     * With a null node, type stays ROUNDED and radius stays 0 from the field initialisers.
     */
    constructor(jsonNode: JsonNode?) {
        if (jsonNode != null) {
            val typeValue = getString(jsonNode, JSON_TYPE, "")
            type = getShapeTypeFromString(typeValue)
            radius = getInt(jsonNode, JSON_RADIUS, 0)
        }
    }

    /**
     * defaultType applies only when the whole node is null. A node without a type key gets SHARP
     * from the default text below, not defaultType.
     */
    constructor(jsonNode: JsonNode?, defaultType: ShapeType) {
        if (jsonNode != null) {
            val typeValue = getString(jsonNode, JSON_TYPE, SHAPE_TYPE_SHARP)
            type = getShapeTypeFromString(typeValue)
            radius = getInt(jsonNode, JSON_RADIUS, 0)
        } else {
            type = defaultType
            radius = 0
        }
    }

    /**
     * The default shape is used only for a null node. A present node ignores it completely, even
     * for keys the node lacks, and the radius then falls back to 0.
     */
    constructor(jsonNode: JsonNode?, defaultGBettingsShape: GBSettingsShape) {
        if (jsonNode != null) {
            val typeValue = getString(jsonNode, JSON_TYPE, "")
            type = getShapeTypeFromString(typeValue)
            radius = getInt(jsonNode, JSON_RADIUS, 0)
        } else {
            type = defaultGBettingsShape.type
            radius = defaultGBettingsShape.radius
        }
    }

    constructor(gbSettingsShape: GBSettingsShape) {
        type = gbSettingsShape.type
        radius = gbSettingsShape.radius
    }

    fun getShapeTypeFromString(shape: String): ShapeType {
        return when (shape) {
            SHAPE_TYPE_SHARP -> {
                ShapeType.SHARP
            }
            SHAPE_TYPE_ROUNDED -> {
                ShapeType.ROUNDED
            }
            SHAPE_TYPE_ROUND -> {
                ShapeType.ROUND
            }
            SHAPE_TYPE_CUSTOM -> {
                ShapeType.CUSTOM
            }
            else -> {
                ShapeType.ROUNDED
            }
        }
    }

    /**
     * Both branches ask GBUiUtils for the same radius. With convertToDp it is passed through
     * UiUtils.convertPixelsToDp first, and the branch result is then converted with toInt.
     */
    fun getRadiusBasedOnType(convertToDp: Boolean): Int {
        return if (convertToDp) {
            val radiusInPixels =
                GBUiUtils.getRadiusForShape(GBApplication.getAppContext(), GBUISettingsHelper.buildGBUIShape(this))
            UiUtils.convertPixelsToDp(radiusInPixels)
        } else {
            GBUiUtils.getRadiusForShape(GBApplication.getAppContext(), GBUISettingsHelper.buildGBUIShape(this))
        }.toInt()
    }
}

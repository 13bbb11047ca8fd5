/*
 * Holds the style of checkbox and radio fields: fonts, colours, size, shape, fill style and the
 * selected state. The JSON constructor replaces each part from the node. Fonts are replaced only
 * when their object is present, while the colours, shape and selected state are rebuilt whenever a
 * node is given. The size is stored in upper case.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.v2.data.Settings.getColor
import com.obvizo.v2.data.Settings.getObject
import com.obvizo.v2.data.Settings.getString
import java.io.Serializable

/**
 * Style of the checkbox and radio fields: {"textFont": {...}, "color": ..., "size": "small",
 * "shape": {...}, "selectedState": {"textColor": ..., "color": ...}}.
 */
class GBSettingsSelectionBox : Serializable {
    var textFont = GBSettingsFont()
    /**
     * The colour is null until a node is given; after that it is always set, defaulting to black.
     */
    var color: GBUIColor? = null
    /** SMALL, MEDIUM or LARGE. */
    var size = "SMALL"
    var shape = GBSettingsShape()
    var selectedState = GBSettingsSelectionBoxState()
    /** "outlined" or "filled". */
    var fillStyle = "outlined"
    var errorColor = GBUIColor(Color.RED)
    var headerTitleFont = GBSettingsFont()
    var headerHelperFont = GBSettingsFont()

    constructor()
    constructor(jsonNode: JsonNode?) {
        if (jsonNode != null) {
            // Without a textFont object, the no-arg font is kept.
            getObject(jsonNode, "textFont")?.let { textFont = GBSettingsFont(it) }
            color = GBUIColor(getColor(jsonNode, "color", Color.BLACK))
            // Any size string is kept and uppercased, so "medium" becomes "MEDIUM"; without the
            // key it stays "SMALL".
            size = getString(jsonNode, "size", size).uppercase()
            // The shape is rebuilt even when the node has no shape object.
            shape = GBSettingsShape(getObject(jsonNode, "shape"))
            selectedState = GBSettingsSelectionBoxState(getObject(jsonNode, "selectedState"))
            fillStyle = getString(jsonNode, "fillStyle", fillStyle)
            // A missing errorColor key gives red, the same as the field's default.
            errorColor = GBUIColor(getColor(jsonNode, "errorColor", Color.RED))
            getObject(jsonNode, "headerTitleFont")?.let { headerTitleFont = GBSettingsFont(it) }
            getObject(jsonNode, "headerHelperFont")?.let { headerHelperFont = GBSettingsFont(it) }
        }
    }
}

/**
 * Holds the text colour and fill colour of a selected box. Without a node, the fill colour is
 * null.
 */
class GBSettingsSelectionBoxState : Serializable {
    var textColor = GBUIColor(Color.BLACK)
    var color: GBUIColor? = null

    constructor()
    constructor(jsonNode: JsonNode?) {
        if (jsonNode != null) {
            textColor = GBUIColor(getColor(jsonNode, "textColor", Color.BLACK))
            // With a node present, a missing colour key gives black, so the fill colour is never
            // null after this constructor.
            color = GBUIColor(getColor(jsonNode, "color", Color.BLACK))
        }
    }
}

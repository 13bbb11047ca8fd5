/*
 * A serializable icon with a key string and an ARGB color that is white by default; the JsonNode
 * constructor sets only the color and leaves iconKey empty.
 */
package com.obvizo.v2.core.data.models

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBIcon(var iconKey: String = "", var color: Int = Color.WHITE): Serializable {

    constructor(jsonNode: JsonNode?, fallbackGBIcon: GBIcon) : this() { color = Settings.getColor(jsonNode,"color", fallbackGBIcon.color) }
    constructor(icon: GBIcon) : this() {
        this.iconKey = icon.iconKey
        this.color = icon.color
    }

    /**
     * Validity depends only on iconKey, as checked by Utils.isStringNonNull.
     */
    fun isValid(): Boolean
    {
        return Utils.isStringNonNull(this.iconKey)
    }

    companion object {

    }
}

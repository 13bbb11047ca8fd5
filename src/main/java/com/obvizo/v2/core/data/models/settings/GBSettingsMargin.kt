package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.GBMargin
import com.obvizo.v2.data.Settings

/**
 * Margins of the settings ({left, top, right, bottom} in dp), in pixels.
 */
class GBSettingsMargin(jsonNode: JsonNode?) : GBMargin(
    UiUtils.convertDpToPixel(Settings.getInt(jsonNode, "left", 0)),
    UiUtils.convertDpToPixel(Settings.getInt(jsonNode, "top", 0)),
    UiUtils.convertDpToPixel(Settings.getInt(jsonNode, "right", 0)),
    UiUtils.convertDpToPixel(Settings.getInt(jsonNode, "bottom", 0))
)

package com.obvizo.v2.core.data.models.settings

import com.obvizo.v2.core.data.models.GBPadding

/**
 * Paddings read from the settings: the same paddings as GBPadding.
 */
typealias GBSettingsPadding = GBPadding

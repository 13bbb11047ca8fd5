/*
 * Pairs a section ID with mutable quick-buy button settings.
 */
package com.obvizo.v2.commerce.core.common.quickbuy.views

import com.obvizo.v2.core.data.models.settings.GBSettingsButton

data class UIParams(
    val sectionId: String,
    var quickBuyButtonSettings: GBSettingsButton
)

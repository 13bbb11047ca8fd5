package com.obvizo.v2.core.data.commerce.models

import java.io.Serializable

/**
 * The shop's general information (currency, legal name, checkout options).
 */
class GBCommerceBaseInfos : Serializable {
    var currency: String? = null
    var gbCommerceDateTimeFormat = GBCommerceDateTimeFormat(null)
}

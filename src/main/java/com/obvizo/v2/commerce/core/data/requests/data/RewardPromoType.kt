package com.obvizo.v2.commerce.core.data.requests.data

/**
 * What a reward's promo value counts: a percentage off, or an amount off.
 */
enum class RewardPromoType {
    PERCENTAGE,
    FIXED_AMOUNT
}

/*
 * Builds a Reward from a JSON object with rewardFromJson and formats its promo value for display
 * with formatedPromoValue. JvmName fixes the Java class name that holds these top-level functions.
 */
@file:JvmName("RewardKt")

package com.obvizo.v2.commerce.core.data.requests.data

import com.obvizo.v2.commerce.core.data.CommerceUtils

import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * A percentage is rounded to a whole number, so "12.5" becomes "13". Other values go through
 * CommerceUtils price formatting. Both paths throw if promoValue is not numeric.
 */
fun Reward.formatedPromoValue() : String {
    return if (this.promoType == RewardPromoType.PERCENTAGE) {
        this.promoValue.toDouble().roundToInt().toString()
    } else {
        CommerceUtils.getFormattedPrice(this.promoValue.toDouble())
    }
}

fun rewardFromJson(json: JSONObject): Reward {
    val code = json.optString("promo_code")
    val name = json.optString("name")
    // Only the exact string PERCENT selects PERCENTAGE. Any other value, or a missing one, becomes
    // FIXED_AMOUNT.
    val promoType = if (json.optString("promo_type") == "PERCENT") RewardPromoType.PERCENTAGE else RewardPromoType.FIXED_AMOUNT
    val promoValue = json.optString("promo_value")
    val expireDate = json.optString("promo_validity_end")
    val conditionTypeString = json.optString("conditions")
    val conditionType = if (conditionTypeString == "PRICE_RANGE") {
        val min = json.optInt("promo_subtotal_min")
        // A missing maximum becomes -1, while a missing minimum falls to optInt's default of 0.
        val max = json.optInt("promo_subtotal_max", -1)
        RewardConditionType.PriceRange(min,max)
    } else if (conditionTypeString == "NUMBER_OF_PRODUCTS") {
        val numberOfProducts = json.optInt("condition_number_of_products")
        RewardConditionType.NumberOfProducts(numberOfProducts)
    } else {
        // An unknown or absent condition string maps to None.
        RewardConditionType.None
    }
    // id and the raw JSON are not constructor parameters, so they are set on the base model
    // afterwards.
    return Reward(name, code, promoType, promoValue, expireDate, conditionType).apply {
        id = json.optString("id", "")
        itemJsonString = json.toString()
    }
}

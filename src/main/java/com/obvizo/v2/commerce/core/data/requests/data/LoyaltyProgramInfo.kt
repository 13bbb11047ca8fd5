/*
 * Holds a points label and required points, defaulting to empty and -1.
 */
package com.obvizo.v2.commerce.core.data.requests.data

data class LoyaltyProgramInfo(
    val pointsLabel: String = "",
    val requiredPoints: Int = -1
)

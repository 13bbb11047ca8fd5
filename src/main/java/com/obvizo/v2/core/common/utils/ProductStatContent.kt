/*
 * Product fields for stats events, each defaulting to an empty or zero value.
 */
package com.obvizo.v2.core.common.utils

data class ProductStatContent(
    val id: String = "",
    val name: String = "",
    val category: String = "",
    val variant: String = "",
    val quantity: Long = 0,
    val price: Double = 0.0
)

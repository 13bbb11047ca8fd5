/*
 * Four flags, each true by default, select which border sides are drawn.
 */
package com.obvizo.gbuikit.drawing.data

data class GBUIBorderInfo(
    val drawLeft: Boolean = true,
    val drawTop: Boolean = true,
    val drawRight: Boolean = true,
    val drawBottom: Boolean = true
)

/*
 * Four per-corner flags, each true by default, plus a companion object with no members.
 */
package com.obvizo.gbuikit.drawing.data

data class GBUIShapeInfo(
    val shapeOnTopLeft: Boolean = true,
    val shapeOnTopRight: Boolean = true,
    val shapeOnBottomLeft: Boolean = true,
    val shapeOnBottomRight: Boolean = true
){
    companion object
}

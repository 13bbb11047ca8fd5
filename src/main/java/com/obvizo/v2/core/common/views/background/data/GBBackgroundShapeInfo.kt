/*
 * Flags choosing which of the four corners get a background shape; each defaults to true.
 */
package com.obvizo.v2.core.common.views.background.data

data class GBBackgroundShapeInfo(val shapeOnTopLeft: Boolean = true, val shapeOnTopRight: Boolean = true, val shapeOnBottomLeft: Boolean = true, val shapeOnBottomRight : Boolean = true) {

    companion object {
        /**
         * Builds a new all-false instance on every read.
         */
        val asNoShape: GBBackgroundShapeInfo
            get() = GBBackgroundShapeInfo(false, false, false, false)
    }
}

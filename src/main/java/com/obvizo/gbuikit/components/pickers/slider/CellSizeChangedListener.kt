/*
 * Callback receiving a picker cell's height in pixels when rows are laid out.
 */
package com.obvizo.gbuikit.components.pickers.slider

interface CellSizeChangedListener {
    fun onCellHeightChanged(height: Int)
}

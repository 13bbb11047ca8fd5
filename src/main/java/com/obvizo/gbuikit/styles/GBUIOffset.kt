package com.obvizo.gbuikit.styles

/**
 * An offset in dp.
 */
data class GBUIOffset(val x: Int, val y: Int)

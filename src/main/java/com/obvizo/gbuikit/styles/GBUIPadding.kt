/*
 * Four padding sides, compared by value as a data class.
 */
package com.obvizo.gbuikit.styles

data class GBUIPadding(val left: Int, val top: Int, val right: Int, val bottom: Int)

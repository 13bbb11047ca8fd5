/*
 * A width and a height, compared by value as a data class.
 */
package com.obvizo.gbuikit.utils

data class GBUIDimension(val w: Int, val h: Int)

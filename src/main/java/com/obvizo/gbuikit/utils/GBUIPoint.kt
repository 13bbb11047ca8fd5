/*
 * Two integer coordinates, compared by value as a data class.
 */
package com.obvizo.gbuikit.utils

data class GBUIPoint(val x: Int, val y: Int)

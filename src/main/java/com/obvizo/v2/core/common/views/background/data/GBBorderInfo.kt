/*
 * Four per-side border draw flags, each true by default.
 */
package com.obvizo.v2.core.common.views.background.data

data class GBBorderInfo(val drawLeft: Boolean = true, val drawTop: Boolean = true, val drawRight: Boolean = true, val drawBottom: Boolean = true)

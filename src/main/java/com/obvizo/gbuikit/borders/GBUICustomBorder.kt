/*
 * Border whose corner radius, in pixels, is passed straight to the base border.
 */
package com.obvizo.gbuikit.borders

class GBUICustomBorder(radiusPx: Float) : GBUIBaseBorder(radiusPx)

/*
 * A cropped border whose corner radius comes from a dimension resource, and whose blank cut is
 * widened by a padding on each side.
 */
package com.obvizo.gbuikit.material.edittext

import android.content.Context

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.borders.GBUICroppedBorder

open class GBUIMatEditTextBorder(context: Context) : GBUICroppedBorder(context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)) {
    private val borderPadding: Int = context.resources.getDimensionPixelSize(R.dimen.gb_matedittext_bordercut_padding)

    /**
     * Overrides the setBlank methods to adds some padding to the cut width.
     */
    override fun setBlank(enabled: Boolean, startX: Int, length: Int) {
        if (length > 0) {
            // Worked example: with padding 4, startX 20 and length 50 the cut becomes startX 16
            // and length 58. If length is zero or less, super is not called at all.
            super.setBlank(enabled, startX - borderPadding, length + borderPadding * 2)
        }
    }
}

/*
 * Callbacks for a page view reaching half scroll or changing page.
 */
package com.obvizo.v2.core.common.views

import android.view.View

interface PagerEffectListener {
    fun onPageHalfScrolled(view: View)
    fun onPageChanged(view: View, newPage: Int)
}

package com.obvizo.gbuikit.styles

import android.view.View

/**
 * getStyle returns getViewStyle unless overridden; T is covariant.
 */
interface GBUIStylable<in P : View, out T : GBUIBaseStyle<P>> {
    fun getViewStyle(): T
    fun getStyle(): T = getViewStyle()
}

/*
 * Exposes a view's style object; getStyle defaults to returning viewStyle.
 */
package com.obvizo.gbuikit.styles

import android.view.View

interface GBUIStylable<P : View, out T : GBUIBaseStyle<P>> {
    val viewStyle: T?
    fun getStyle(): T? = viewStyle
}

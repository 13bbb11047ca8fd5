/*
 * Base for parsers that apply layout attributes, which may be null, to the wrapped view.
 */
package com.obvizo.gbuikit.styles

import android.util.AttributeSet
import android.view.View

abstract class GBUIXMLParser<T : View> constructor(protected val view: T) {
    abstract fun parseXML(attrs: AttributeSet?)
}

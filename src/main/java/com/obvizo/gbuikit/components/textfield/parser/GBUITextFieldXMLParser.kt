package com.obvizo.gbuikit.components.textfield.parser

import android.util.AttributeSet

import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.styles.GBUIXMLParser

/**
 * Reads android:text and android:hint of a GBUITextField declared in XML.
 */
class GBUITextFieldXMLParser(view: GBUITextField) : GBUIXMLParser<GBUITextField>(view) {

    override fun parseXML(attrs: AttributeSet?) {
        if (attrs == null) return
        // obtainStyledAttributes needs the ids in ascending order: text comes before hint
        val a = view.context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text, android.R.attr.hint))
        a.getString(0)?.let { view.text = it }
        a.getString(1)?.let { view.hint = it }
        a.recycle()
    }
}

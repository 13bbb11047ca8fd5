package com.obvizo.v2.core.forms

/**
 * One answer shown in the form preview: the field's title and the value given.
 */
class GBFormFieldPreviewData(val title: String, val value: String)

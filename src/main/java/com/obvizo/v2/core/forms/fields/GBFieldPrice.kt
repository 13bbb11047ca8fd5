/*
 * Reuses the basic text field unchanged, but always asks for a numeric keypad with decimals and no
 * minus sign, whatever the type.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.text.InputType
import com.obvizo.v2.data.SettingsConstants.FormsFieldType

/** The amount field of a form. */
class GBFieldPrice(context: Context?) : GBFieldBasic(context) {
    override fun inputTypeOf(type: FormsFieldType): Int = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
}

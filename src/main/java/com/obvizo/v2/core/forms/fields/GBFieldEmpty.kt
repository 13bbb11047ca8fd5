package com.obvizo.v2.core.forms.fields

import android.content.Context

/** The cell of a field of a type that the app doesn't know: it shows nothing. */
class GBFieldEmpty(context: Context?) : GBFieldCommon(context) {
    override fun setErrorState() {}
    override fun setNormalState() {}
    override fun animateFieldError() {}
    override fun manageLastField() {}
}

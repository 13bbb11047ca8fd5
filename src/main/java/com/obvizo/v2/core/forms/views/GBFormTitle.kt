/*
 * A text view that implements ShadowDecorator, so a form's title can carry a virtual shadow and a
 * shadow list. Both properties stay null until they are assigned.
 */
package com.obvizo.v2.core.forms.views

import android.content.Context
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.shadow.v2.AbsShadowDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.ShadowDecorator
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListAbstract

/** The title of a form, the first cell of its list. */
class GBFormTitle(context: Context?) : GBTextView(context), ShadowDecorator {
    override var globalVirtualShadow: GBVirtualShadow? = null
    override var globalShadowListInfo: ShadowListAbstract<out AbsShadowDrawingInfo>? = null
}

package com.obvizo.v2.core.common.views.shadow.v2

import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListAbstract

/**
 * A view that carries the shadow drawn around all the cells of its widget, and its place in them.
 */
interface ShadowDecorator {
    var globalVirtualShadow: GBVirtualShadow?
    var globalShadowListInfo: ShadowListAbstract<out AbsShadowDrawingInfo>?
}

package com.obvizo.v2.core.common.views.shadow.v2

import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListAbstract

/**
 * A cell that takes part in a shadow drawn behind a group of cells: the shadow, and the cell's
 * place in the group.
 */
interface ShadowDecorator {
    var globalVirtualShadow: GBVirtualShadow?
    var globalShadowListInfo: ShadowListAbstract<out AbsShadowDrawingInfo>?
}

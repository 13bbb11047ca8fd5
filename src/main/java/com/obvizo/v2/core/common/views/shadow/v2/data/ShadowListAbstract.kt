package com.obvizo.v2.core.common.views.shadow.v2.data

import com.obvizo.v2.core.common.views.shadow.v2.AbsShadowDrawingInfo
import com.obvizo.v2.core.data.models.GBPadding

/**
 * A cell's place in a group drawn with one shadow: whether it opens or closes the group, and the
 * paddings between the cells' bounds and the shadow.
 */
abstract class ShadowListAbstract<T : AbsShadowDrawingInfo>(val groupId: String, val isFirst: Boolean, val isLast: Boolean,
                                                             val paddings: GBPadding)

package com.obvizo.v2.core.common.views.shadow.v2.data

import com.obvizo.v2.core.common.views.shadow.v2.ListShadowDrawingInfo
import com.obvizo.v2.core.data.models.GBPadding

/** A cell of a vertical list drawn with one shadow. */
class ShadowListInfo(groupId: String, isFirstItem: Boolean, isLastItem: Boolean, gbPadding: GBPadding = GBPadding()) :
    ShadowListAbstract<ListShadowDrawingInfo>(groupId, isFirstItem, isLastItem, gbPadding)

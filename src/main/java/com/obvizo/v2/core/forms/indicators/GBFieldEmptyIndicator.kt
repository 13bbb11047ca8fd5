/*
 * Renders a form row as a GBFieldEmpty view that holds no field data of its own: a new view is
 * built for each cell, filled from the row settings after the base setup, and reported as not
 * reusable.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldEmpty
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

class GBFieldEmptyIndicator(gbFieldSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) : GBFieldCommonIndicator<GBFieldEmpty>(gbFieldSettings, formUIParameters) {

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<GBFieldEmpty>?, uiParameters: FormUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        // Safe calls make this a no-op when the holder or its view is null.
        gbRecyclerViewHolder?.view?.initField(objectData, uiParameters)
    }

    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldEmpty {
        return GBFieldEmpty(context)
    }

    // Common methods ///////////////////////////////////////////////////////////////////////////////////////////////////////

    override fun isViewAllowedReuse(): Boolean {
        return false
    }

}

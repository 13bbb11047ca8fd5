/*
 * Indicator for a GBFormFieldBreak cell, a form entry that assigns no fieldData and attaches no
 * input listeners. initCell builds the cell's content once from the field settings, and
 * refreshCell deliberately does nothing.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFormFieldBreak
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

class GBFieldBreakIndicator(
        gbFieldSettings: GBFieldObjectSettings,
        formUIParameters: FormUIParameters
) : GBFieldCommonIndicator<GBFormFieldBreak>(gbFieldSettings, formUIParameters) {

    override fun getViewCell(context: Context, parent: ViewGroup): GBFormFieldBreak {
        return GBFormFieldBreak(context)
    }

    /**
     * The cell's whole content comes from objectData when it is first set up.
     */
    override fun initCell(
            viewHolder: GBRecyclerViewHolder<GBFormFieldBreak>?,
            uiParameters: FormUIParameters
    ) {
        super.initCell(viewHolder, uiParameters)
        viewHolder?.view?.let {
            it.initField(objectData, uiParameters)
        }
    }

    /**
     * Left empty, so a refresh never changes the break cell after initCell.
     */
    override fun refreshCell(
            viewHolder: GBRecyclerViewHolder<GBFormFieldBreak>?,
            adapter: GBBaseRecyclerAdapter<*>?,
            uiParameters: FormUIParameters?,
            position: Int,
            columnPosition: Int) {}

    /**
     * Reports that this indicator's view may not be reused.
     */
    override fun isViewAllowedReuse(): Boolean {
        return false
    }

}

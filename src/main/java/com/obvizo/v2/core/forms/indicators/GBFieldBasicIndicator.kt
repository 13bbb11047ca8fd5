/*
 * Connects a single-input GBFieldBasic cell to a GBFieldClassicData model. initCell initializes
 * the field and marks whether it is the form's last field. Each refreshCell clears the cell's text
 * watcher and writes the stored content into the input. It then attaches a new watcher that clears
 * the error on every keystroke and saves the text after each change.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldBasic
import com.obvizo.v2.core.forms.models.GBFieldClassicData
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

class GBFieldBasicIndicator(
        gbFieldSettings: GBFieldObjectSettings,
        formUIParameters: FormUIParameters
) : GBFieldCommonIndicator<GBFieldBasic>(gbFieldSettings, formUIParameters) {

    init {
        val dataField = GBFieldClassicData(gbFieldSettings)
        fieldData = dataField
    }

    /**
     * Does nothing if fieldData is null; a null value is stored as an empty string.
     */
    private fun updateDataField(newFieldValue: String?) {
        fieldData?.let {
            val fieldData = fieldData as GBFieldClassicData
            fieldData.fieldContent = newFieldValue ?: ""
        }
    }

    /**
     * Returns a fresh cell on each call; parent is not used.
     */
    override fun getViewCell(context: Context, parent: ViewGroup): GBFieldBasic {
        return GBFieldBasic(context)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<GBFieldBasic>?,
        uiParameters: FormUIParameters
    ) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        gbRecyclerViewHolder?.view?.let {
            it.initField(objectData, uiParameters)
            it.setIsLastField(mIsLastFormField)
        }
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<GBFieldBasic>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: FormUIParameters?,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        viewHolder?.view?.let { cell: GBFieldBasic ->
            with(cell) {
                // Steps run as clear, bind, attach, so the stored content is written into the
                // input before this refresh's watcher exists.
                cell.clearTextWatcher()
                if (fieldData != null && fieldData is GBFieldClassicData) {
                    bindData((fieldData as GBFieldClassicData).fieldContent)
                }
                cell.setTextWatcher(object : TextWatcher {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // The error is cleared on every keystroke, while the model is updated in
                        // afterTextChanged once the edit is applied.
                        notifyErrorCleaned()
                    }
                    override fun afterTextChanged(s: Editable?) {
                        updateDataField(s.toString())
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                })

            }
        }
    }

    /**
     * Reports that this indicator's view may not be reused.
     */
    override fun isViewAllowedReuse(): Boolean {
        return false
    }
}

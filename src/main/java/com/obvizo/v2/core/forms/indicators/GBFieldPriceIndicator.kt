/*
 * Binds a price form field to a GBFieldPriceData. Each refresh pushes the stored text into the
 * GBFieldPrice view, then attaches a TextWatcher that writes every edit back through
 * updateDataField, which also clears the field's error.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldPrice
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.core.forms.models.GBFieldPriceData

class GBFieldPriceIndicator(gbFieldSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) : GBFieldCommonIndicator<GBFieldPrice>(gbFieldSettings, formUIParameters) {

    init {
        fieldData = GBFieldPriceData(gbFieldSettings)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<GBFieldPrice>?, uiParameters: FormUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        gbRecyclerViewHolder?.view?.initField(objectData, uiParameters)
    }

    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldPrice {
        return GBFieldPrice(context)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<GBFieldPrice>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: FormUIParameters?, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        viewHolder?.view?.let { view ->
            view.setIsLastField(mIsLastFormField)
            // The old watcher is removed before bindData, so writing the stored value into the
            // view cannot echo back as an edit and clear an error. A new watcher is attached only
            // afterwards.
            view.clearTextWatcher()
            fieldData?.let { fieldData ->
                if (fieldData is GBFieldPriceData) {
                    view.bindData(fieldData.fieldContent)
                }
            }
            // Keeps the field data in sync with the typed price
            view.setTextWatcher(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Only the final text is used; the other two callbacks are left empty.
                override fun afterTextChanged(s: Editable?) {
                    updateDataField(s?.toString())
                }
            })
        }
    }

    /**
     * A null value is stored as an empty string. Every call clears the error, so any edit, even a
     * deletion, removes a shown error.
     */
    internal fun updateDataField(newFieldValue: String?) {
        (fieldData as GBFieldPriceData?)?.fieldContent = newFieldValue ?: ""
        notifyErrorCleaned()
    }


    // Common methods ///////////////////////////////////////////////////////////////////////////////////////////////////////

    override fun isViewAllowedReuse(): Boolean {
        // Always false, so this cell reports its view as not reusable.
        return false
    }

}

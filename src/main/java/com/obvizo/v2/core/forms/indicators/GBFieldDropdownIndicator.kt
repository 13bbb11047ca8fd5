/*
 * Binds a dropdown form field to a GBFieldDropdownData that holds the list of choices and the
 * selected index. initCell loads elementsList into the dropdown once. refreshCell removes the
 * selection listener and restores the stored choice, or clears the choice when shouldCleanField is
 * set. It then attaches a listener that stores each new index through updateDropdownValue.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldDropdown
import com.obvizo.v2.core.forms.models.GBFieldDropdownData
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

class GBFieldDropdownIndicator(gbFieldSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) :
    GBFieldCommonIndicator<GBFieldDropdown>(gbFieldSettings, formUIParameters) {

    init {
        fieldData = GBFieldDropdownData(gbFieldSettings)
    }

    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldDropdown {
        return GBFieldDropdown(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<GBFieldDropdown>?, uiParameters: FormUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)

        gbRecyclerViewHolder?.view?.apply {
            initField(objectData, uiParameters)
            fieldData?.run {
                // The item list is set only here, so a change to elementsList after init is not
                // pushed to the dropdown by refreshCell.
                dropdown.dropdownItemList = (this as GBFieldDropdownData).elementsList
            }
        }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<GBFieldDropdown>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: FormUIParameters?, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        // The listener is removed before restoring, so any callback from setSelectedItem reaches
        // no handler and does not write the index back.
        viewHolder?.view?.apply {
            isLastField = mIsLastFormField

            //first disable listener
            onDropdownChoiceListener = null
            //refresh ui
            fieldData?.run{
                val data = this as GBFieldDropdownData
                // The selection is restored only when the stored index is valid and differs from
                // the dropdown's current one. For example, index 2 with three elements and the
                // dropdown at 0 selects elementsList[2], while index -1 or 3 falls to the else
                // branch.
                if (dropdown.selectedItemPosition != data.selectedValueIndex && data.selectedValueIndex != -1 && data.selectedValueIndex < data.elementsList.size) {
                    dropdown.setSelectedItem(data.elementsList[data.selectedValueIndex])
                } else {
                    // Clearing happens only in the else branch, so a valid pending index takes
                    // priority over the clean flag.
                    if (data.shouldCleanField) {
                        dropdown.setSelectedItem("")
                    }
                }
                // The flag is reset on every refresh, whichever branch ran.
                data.shouldCleanField = false
            }

            onDropdownChoiceListener = object : GBUIDropdown.OnItemSelectionListener{
                override fun onItemSelected(position: Int, item: String, view: View?) {
                    updateDropdownValue(position)
                }

                override fun onNothingSelected() {
                    //do nothing, not interested
                }

            }
        }
    }

    fun updateDropdownValue(newValueIndex: Int) {
        // Only the data's error state is cleared here. The view's state follows on the next
        // refreshCell, and the index is stored without a bounds check, which refreshCell covers.
        notifyErrorCleaned()
        fieldData?.run {
            (this as GBFieldDropdownData).selectedValueIndex = newValueIndex
        }
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }
}

/*
 * Binds a checkbox form field to a GBFieldCheckboxData kept in fieldData, which the init block
 * builds from the field settings. initCell sets up the view from objectData and loads the choices.
 * refreshCell removes the check listener, restores the stored selection, and then attaches a new
 * listener. That listener writes each change back through updateSelectedBoxes. When
 * shouldCleanField is set, refreshCell rebuilds the choices before restoring the selection.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFormCheckbox
import com.obvizo.v2.core.forms.models.GBFieldCheckboxData
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

class GBFieldCheckboxIndicator(gbFieldSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) :
    GBFieldCommonIndicator<GBFormCheckbox>(gbFieldSettings, formUIParameters) {

    init {
        // Because fieldData is set here, the casts to GBFieldCheckboxData in the other methods
        // hold for this indicator.
        fieldData = GBFieldCheckboxData(gbFieldSettings)
    }

    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFormCheckbox {
        return GBFormCheckbox(context)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<GBFormCheckbox>?, uiParameters: FormUIParameters) {
        super.initCell(viewHolder, uiParameters)

        viewHolder?.view?.apply {
            initField(objectData, uiParameters)
            fieldData?.let { fieldData ->
                manageCheckboxItems((fieldData as GBFieldCheckboxData).choicesArray)
            }
        }
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<GBFormCheckbox>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: FormUIParameters?,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        val field = viewHolder?.view
        // The listener is detached before setSelectedItems runs, so any callback fired while
        // restoring the selection reaches no handler and does not overwrite the data.
        field?.apply{
            // 1°) reset listener
            setOnCheckListener(null)
            // 2°) fill with previous choices
            fieldData?.let { fieldData ->
                (fieldData as GBFieldCheckboxData).apply {
                    // The flag is one-shot: the items are rebuilt from choicesArray once, then the
                    // flag is cleared, so later refreshes only restore selectedItemsList.
                    if (shouldCleanField) {
                        manageCheckboxItems(choicesArray)
                        this.shouldCleanField = false
                    }
                    setSelectedItems(selectedItemsList)
                }
            }

            // 3°) set listener again
            field.setOnCheckListener(object : GBUICheckBoxField.OnCheckedListener {
                override fun onCheckedChanged(checkBox: CheckBox) {
                    ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SELECTCHECKBOX, checkBox)
                    setNormalState()
                    notifyErrorCleaned()
                    // Here selectedItemsList resolves to the checkbox view's list, since the view
                    // is the receiver in scope. The error state is cleared on both view and data
                    // before the list is stored.
                    updateSelectedBoxes(selectedItemsList)
                }
            })
        }

    }

    /**
     * A null list is stored as an empty ArrayList, so the data model never holds null for the
     * selection.
     */
    internal fun updateSelectedBoxes(selectedBoxes: ArrayList<String>?) {
        fieldData?.let {
            (it as GBFieldCheckboxData).selectedItemsList = selectedBoxes ?: ArrayList()
        }
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }

}

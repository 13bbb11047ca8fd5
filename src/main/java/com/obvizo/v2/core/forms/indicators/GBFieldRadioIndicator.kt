/*
 * Binds a single-choice form field to a GBFieldRadioData. Each refresh builds the radio buttons
 * from the stored choices and selection. A selection listener then gives feedback, clears the
 * error state and stores the chosen value. The listener is detached while the buttons are rebuilt.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFormFieldRadio
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.core.forms.models.GBFieldRadioData

class GBFieldRadioIndicator(gbFieldSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) : GBFieldCommonIndicator<GBFormFieldRadio>(gbFieldSettings, formUIParameters) {

    init {
        fieldData = GBFieldRadioData(gbFieldSettings)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<GBFormFieldRadio>?, uiParameters: FormUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        gbRecyclerViewHolder?.view?.initField(objectData,uiParameters)
    }

    override fun getViewCell(context: Context, parent: ViewGroup?): GBFormFieldRadio {
        return GBFormFieldRadio(context)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<GBFormFieldRadio>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: FormUIParameters?, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        viewHolder?.view?.let { view ->
            view.setOnCheckListener(null)
            fieldData?.let {
                (it as GBFieldRadioData).let {
                    view.manageRadioButtons(it.getChoicesArray(), it.getSelectedChoice())
                }
            }
            // Order on a pick: feedback for the tapped view, error cleared, view returned to its
            // normal state, then the selected value written into the data.
            view.setOnCheckListener(object : GBFormFieldRadio.OnSelectedRadioListener {
                override fun onSelectedRadio(selectedOptionValue: String) {
                    ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SELECTCHECKBOX, view)
                    notifyErrorCleaned()
                    viewHolder?.view?.setNormalState()
                    fieldData?.let {
                        (it as GBFieldRadioData).updateSelectedChoice(selectedOptionValue)
                    }

                }
            })
        }
    }

    /**
     * Builds a fresh FormUIParameters from only the section id on every call.
     */
    override fun getUIParameters(sectionId: String?): FormUIParameters {
        return FormUIParameters(sectionId)
    }


    // Common methods ///////////////////////////////////////////////////////////////////////////////////////////////////////

    override fun isViewAllowedReuse(): Boolean {
        // Always false, so this cell reports its view as not reusable.
        return false
    }
}

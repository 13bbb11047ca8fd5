/*
 * Builds the row list for one form section. addListData turns each incoming string into a
 * GBFieldObjectSettings, picks a row indicator by field type, registers that indicator's fieldData
 * with the FormViewModel, and then hands the whole ordered list to the base adapter. When the
 * input list is not null, the rows come out as title, web view, one row per field, and a submit
 * button, and all of them share one FormUIParameters. The file-field, submit-button and
 * anchor-click callbacks given to the constructor are only forwarded to the matching indicators.
 * One column with a linear layout manager stacks the rows vertically.
 */
package com.obvizo.v2.core.forms

import android.content.Context
import android.view.View

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface
import com.obvizo.v2.core.forms.indicators.GBFieldAddressIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldBasicIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldBreakIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldCheckboxIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldCommonIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldDatePickerIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldDropdownIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldEmptyIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldFileIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldPriceIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldRadioIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldTimePickerIndicator
import com.obvizo.v2.core.forms.indicators.GBFormsSubmitButtonIndicator
import com.obvizo.v2.core.forms.indicators.GBFormsTitleIndicator
import com.obvizo.v2.core.forms.indicators.GBFormsWebViewIndicator
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.SettingsConstants.FormsFieldType

/**
 * The generic String type is the raw data for each field; each string is read by
 * GBFieldObjectSettings together with mSectionId.
 */
class GBFormRecyclerAdapter(context: Context, sectionId: String,
                            private val formViewModel: FormViewModel,
                            private val fileFieldListener: GBFieldFileIndicator.FormFileFieldListener,
                            private val submitButtonClickListener: View.OnClickListener,
                            private val anchorClickListener: AnchorsJavascriptInterface.AnchorClickListener)
                            : GBBaseRecyclerAdapter<String>(context, sectionId) {

    /**
     * A null listData skips the whole let block, so the title and web view rows built first are
     * dropped and nothing reaches the base adapter. An empty list still produces title, web view
     * and submit button.
     */
    override fun addListData(listData: List<String>?, cleanListBefore: Boolean) {
        // One instance is created per call and shared by every row built in that call.
        val formUIParameters = FormUIParameters(mSectionId)
        val formGroupsList = ArrayList<GBRecyclerViewIndicator<*, *, *>>()

        /* Form Title and Description */
        formGroupsList.add(GBFormsTitleIndicator(mSectionId, formUIParameters).setIsFirstItem(true))

        /* Web View */
        formGroupsList.add(GBFormsWebViewIndicator(mSectionId, anchorClickListener, formUIParameters))

        /* Form Fields */
        listData?.let {
            // The index, not just the element, is needed so the last field can be detected below.
            for (i in it.indices) {
                val gbFieldObjectSettings = GBFieldObjectSettings(mSectionId, it[i])
                // Any type not listed, including an unknown one, falls back to
                // GBFieldEmptyIndicator, so each string still yields exactly one row and one
                // addFieldData call.
                val gbFormFieldIndicator: GBFieldCommonIndicator<*> = when (gbFieldObjectSettings.fieldType) {
                    FormsFieldType.SINGLE_LINE,
                    FormsFieldType.MAIL,
                    FormsFieldType.NAME,
                    FormsFieldType.PHONE,
                    FormsFieldType.WEBSITE,
                    FormsFieldType.NUMBER,
                    FormsFieldType.PARAGRAPH -> {
                        GBFieldBasicIndicator(gbFieldObjectSettings, formUIParameters)
                    }
                    FormsFieldType.SECTIONBREAK -> {
                        GBFieldBreakIndicator(gbFieldObjectSettings, formUIParameters)
                    }
                    FormsFieldType.RADIO -> {
                        GBFieldRadioIndicator(gbFieldObjectSettings, formUIParameters)
                    }
                    FormsFieldType.CHECKBOXES -> {
                        GBFieldCheckboxIndicator(gbFieldObjectSettings, formUIParameters)
                    }
                    FormsFieldType.DROPDOWN -> {
                        GBFieldDropdownIndicator(gbFieldObjectSettings, formUIParameters)
                    }
                    FormsFieldType.DATE -> {
                        GBFieldDatePickerIndicator(gbFieldObjectSettings, formUIParameters)
                    }
                    FormsFieldType.TIME -> {
                        GBFieldTimePickerIndicator(gbFieldObjectSettings, formUIParameters)
                    }
                    FormsFieldType.PRICE -> {
                        GBFieldPriceIndicator(gbFieldObjectSettings, formUIParameters)
                    }
                    FormsFieldType.ADDRESS -> {
                        GBFieldAddressIndicator(gbFieldObjectSettings, formUIParameters)
                    }
                    FormsFieldType.FILES -> {
                        // File fields are the only rows that receive fileFieldListener.
                        GBFieldFileIndicator(gbFieldObjectSettings, formUIParameters, fileFieldListener)
                    }
                    else -> {
                        GBFieldEmptyIndicator(gbFieldObjectSettings, formUIParameters)
                    }
                }

                // Field data is registered in list order before the row is added, and every call
                // to addListData calls addFieldData again for each field, whatever cleanListBefore
                // is.
                formViewModel.addFieldData(gbFormFieldIndicator.fieldData)

                // Only the final field row is flagged: with three strings, i == 2 gets true while
                // i == 0 and i == 1 get false.
                formGroupsList.add(gbFormFieldIndicator.setIsLastFormField(i == it.size - 1))
            }

            // The submit button, not the last field, is marked as the last item of the whole list.
            formGroupsList.add(GBFormsSubmitButtonIndicator(mSectionId, submitButtonClickListener, formUIParameters).setIsLastItemOnList(true))

            // cleanListBefore is passed through unchanged to the base adapter.
            addGBListIndicators(formGroupsList, cleanListBefore)
        }
    }

    /**
     * A single column, matching the linear layout below.
     */
    override fun getGBColumnsCount(): Int {
        return 1
    }

    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }
}

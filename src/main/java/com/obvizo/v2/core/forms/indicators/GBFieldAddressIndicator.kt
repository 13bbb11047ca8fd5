/*
 * Binds a GBFormFieldAddress cell to a GBFieldAddressData model inside a recycler-driven form. The
 * constructor creates the model. initCell initializes the cell and attaches one text watcher per
 * address input, plus a country dropdown listener. These copy every edit into the model and clear
 * the error state for the address, zip code, city and country inputs. refreshCell writes all six
 * model values back into the cell and updates its last-field flag. The indicator reports that its
 * view may not be reused.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFormFieldAddress
import com.obvizo.v2.core.forms.models.GBFieldAddressData
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

class GBFieldAddressIndicator(
        gbFieldSettings: GBFieldObjectSettings,
        formUIParameters: FormUIParameters
) : GBFieldCommonIndicator<GBFormFieldAddress>(gbFieldSettings, formUIParameters) {

    init {
        // fieldData is inherited; it is set to the address model here, so the later casts to
        // GBFieldAddressData hold.
        val dataField = GBFieldAddressData(gbFieldSettings)
        fieldData = dataField
    }

    override fun getViewCell(context: Context, parent: ViewGroup): GBFormFieldAddress {
        // Returns a fresh cell on each call; parent is not used.
        return GBFormFieldAddress(context)
    }

    override fun initCell(
            gbRecyclerViewHolder: GBRecyclerViewHolder<GBFormFieldAddress>?,
            uiParameters: FormUIParameters
    ) {
        super.initCell(gbRecyclerViewHolder, uiParameters)

        gbRecyclerViewHolder?.view?.let { cell ->
            cell.initField(objectData, uiParameters)

            // Each watcher captures its own addressFieldType, so the shared callback code knows
            // which input fired and which model property to write.
            GBFormFieldAddress.AddressFieldType.values().forEach { addressFieldType ->
                cell.setFieldTextWatcher(object : TextWatcher {
                    // While typing, the error state clears only for ADDRESS, ZIPCODE and CITY.
                    // Edits to ADDRESS2 or STATE leave an existing error shown.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        if (fieldData != null) {
                            when(addressFieldType) {
                                GBFormFieldAddress.AddressFieldType.ADDRESS,
                                GBFormFieldAddress.AddressFieldType.ZIPCODE,
                                GBFormFieldAddress.AddressFieldType.CITY -> {
                                    notifyErrorCleaned()
                                    cell.setNormalState()
                                }
                                else -> {}
                            }
                        }
                    }
                    // Copies the finished text into the matching model property. Only the ADDRESS
                    // branch also clears the error a second time here.
                    override fun afterTextChanged(s: Editable?) {
                        fieldData?.let {
                            val addressData = fieldData as GBFieldAddressData
                            when(addressFieldType) {
                                GBFormFieldAddress.AddressFieldType.ADDRESS -> {
                                    addressData.addressField = s.toString()
                                    notifyErrorCleaned()
                                    cell.setNormalState()
                                }
                                GBFormFieldAddress.AddressFieldType.ZIPCODE -> addressData.zipCodeField = s.toString()
                                GBFormFieldAddress.AddressFieldType.CITY -> addressData.cityField = s.toString()
                                GBFormFieldAddress.AddressFieldType.ADDRESS2 -> addressData.address2Field = s.toString()
                                GBFormFieldAddress.AddressFieldType.STATE -> addressData.stateField = s.toString()
                                else -> {}
                            }
                        }
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                }, addressFieldType)
            }

            // Stores the selected country by its display text rather than its position, then
            // clears any error on the field.
            cell.setCountryListener(object : GBUIDropdown.OnItemSelectionListener {
                override fun onItemSelected(position: Int, item: String, view: View?) {
                    fieldData?.let {
                        (fieldData as GBFieldAddressData).countryFieldName = item
                        notifyErrorCleaned()
                        cell.setNormalState()
                    }
                }
                override fun onNothingSelected() {}
            })
        }
    }

    override fun refreshCell(
            viewHolder: GBRecyclerViewHolder<GBFormFieldAddress>?,
            adapter: GBBaseRecyclerAdapter<*>?,
            uiParameters: FormUIParameters?,
            position: Int,
            columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        viewHolder?.view?.let { cell ->
            cell.setIsLastField(mIsLastFormField)
            // The is-check guards the six casts below; all six values are pushed together, so each
            // input shows its stored model value after a refresh.
            if (fieldData != null && fieldData is GBFieldAddressData) {
                cell.bindData((fieldData as GBFieldAddressData).addressField,
                        (fieldData as GBFieldAddressData).address2Field,
                        (fieldData as GBFieldAddressData).zipCodeField,
                        (fieldData as GBFieldAddressData).cityField,
                        (fieldData as GBFieldAddressData).stateField,
                        (fieldData as GBFieldAddressData).countryFieldName)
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

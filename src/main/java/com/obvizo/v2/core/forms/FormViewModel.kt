/*
 * Collects form field data keyed by field id in a LinkedHashMap, so getFieldsDataList returns the
 * fields in the order they were first added.
 */
package com.obvizo.v2.core.forms

import androidx.lifecycle.ViewModel

import com.obvizo.v2.core.forms.models.GBFieldDataCommon

import java.util.LinkedHashMap

class FormViewModel: ViewModel() {

    private val fieldIdToDataMap: LinkedHashMap<String, GBFieldDataCommon> = LinkedHashMap()

    /**
     * A null is ignored. Re-adding an id replaces the data but keeps its original position in the
     * map.
     */
    fun addFieldData(fieldData: GBFieldDataCommon?) {
        if (fieldData != null) {
            fieldIdToDataMap[fieldData.fieldObjectSettings.fieldId] = fieldData
        }
    }

    /**
     * This resets every field's data but keeps the entries, unlike resetViewModel, which removes
     * them all.
     */
    fun cleanFieldsData() {
        for (field in fieldIdToDataMap.values) {
            field.resetData()
        }
    }

    fun resetViewModel() {
        fieldIdToDataMap.clear()
    }

    fun getFieldDataObject(fieldId: String): GBFieldDataCommon?
    {
        return fieldIdToDataMap[fieldId]
    }

    fun getFieldsDataList(): List<GBFieldDataCommon> {
        return fieldIdToDataMap.values.toList()
    }

}

/*
 * Keeps process-wide form state: current preview data and a form-sent LiveData.
 */
package com.obvizo.v2.core.forms

import androidx.lifecycle.MutableLiveData

object FormFieldsDataManager {

    var mCurrentFormData: GBFormPreviewData?  = null
    val mFormSentLiveData: MutableLiveData<Boolean> = MutableLiveData()
}

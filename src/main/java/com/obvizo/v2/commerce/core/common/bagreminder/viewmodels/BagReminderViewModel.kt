/*
 * Holds shared state for the bag reminder: the bag repository, taken from the CommerceRepository
 * singleton at construction, and an item cell height LiveData that starts at 0.
 */
package com.obvizo.v2.commerce.core.common.bagreminder.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.core.data.repository.CommerceBagRepositoryData

class BagReminderViewModel(application: Application) : AndroidViewModel(application) {
    val mCommerceBagRepositoryData: CommerceBagRepositoryData
    var itemCellHeight: MutableLiveData<Int?>
        private set

    init {
        mCommerceBagRepositoryData = CommerceRepository.getInstance().bagRepository
        itemCellHeight = MutableLiveData()
        // Outside code cannot replace the LiveData reference, but it can still set its value.
        itemCellHeight.setValue(0)
    }
}

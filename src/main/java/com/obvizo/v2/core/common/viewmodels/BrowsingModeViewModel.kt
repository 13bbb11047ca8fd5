/*
 * Broadcasts the browsing element the user selects to any collectors of elementSelectedSharedFlow.
 * It emits from the ViewModel's coroutine scope, so callers need not suspend.
 */
package com.obvizo.v2.core.common.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class BrowsingModeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The flow is built with no replay, so a selection emitted while nothing is collecting is
     * lost, and late collectors see only later selections.
     */
    private val _elementSelectedSharedFlow: MutableSharedFlow<GBBaseBrowsingElementItem> = MutableSharedFlow()
    val elementSelectedSharedFlow: SharedFlow<GBBaseBrowsingElementItem>
        get() = this._elementSelectedSharedFlow

    fun setElementSelected(gbBaseBrowsingElementItem: GBBaseBrowsingElementItem) {
        viewModelScope.launch {
            _elementSelectedSharedFlow.emit(gbBaseBrowsingElementItem)
        }
    }
}

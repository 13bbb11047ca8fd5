/*
 * Holds the detail screen's selected item index, scroll state and drag type as LiveData that views
 * observe, and each one changes only through its setter. These setters assign LiveData values
 * synchronously, so they must run on the main thread.
 */
package com.obvizo.v2.core.common.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout

class DetailsViewModel(application: Application) : AndroidViewModel(application) {
    private val adDisplayedMutableLiveData = MutableLiveData(false)
    private val adDisplayedLiveData: LiveData<Boolean> = adDisplayedMutableLiveData

    private val _selectedItemIndex = MutableLiveData(0)
    val selectedItemIndex: LiveData<Int>
        get() = _selectedItemIndex

    private val _viewScrollState = MutableLiveData(VerticalDragLayout.ViewScrollState.ON_TOP)
    val viewScrollState: LiveData<VerticalDragLayout.ViewScrollState>
        get() = _viewScrollState

    private val _dragType = MutableLiveData<VerticalDragLayout.DragType>(VerticalDragLayout.DragType.NoDrag)
    val dragType: LiveData<VerticalDragLayout.DragType>
        get() = _dragType

    fun setSelectedItemIndex(index: Int) {
        _selectedItemIndex.value = index
    }

    fun setAdDisplayed(isAdDisplayed: Boolean) {
        adDisplayedMutableLiveData.value = isAdDisplayed
    }

    fun setScrollState(scrollState: VerticalDragLayout.ViewScrollState) {
        // LiveData notifies observers on every assignment, even when the value is unchanged. This
        // check keeps a repeated report, such as ON_TOP arriving twice, from triggering observers
        // again.
        if (viewScrollState.value != scrollState) {
            _viewScrollState.value = scrollState
        }
    }

    fun setDragType(dragType: VerticalDragLayout.DragType) {
        _dragType.value = dragType
    }
}

/*
 * Fills a cell view from data and UI parameters, holding the cell weakly so mCell becomes null
 * once it is collected.
 */
package com.obvizo.v2.core.common.views

import android.view.View
import java.lang.ref.WeakReference

abstract class CellContentFiller<C : View, D, P>(cell: C) {
    private val weakRefCell: WeakReference<C> = WeakReference(cell)

    protected val mCell: C?
        get() = weakRefCell.get()

    abstract fun fillCellWithInfo(objectData: D, uiParams: P, shouldInitUI: Boolean = false): C?
}

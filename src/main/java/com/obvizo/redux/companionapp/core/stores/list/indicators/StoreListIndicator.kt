/*
 * Binds one store object to one row of the store list. It creates the row view, uses default UI
 * parameters for every section and, on each refresh, writes the store's id into the row's title.
 * The fragment's click listener reads the same wrapped object back through objectData.
 */
package com.obvizo.redux.companionapp.core.stores.list.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.core.stores.list.views.StoreListViewCell

class StoreListIndicator(dataObject: BaseStoreManagement<*, *>) : GBRecyclerViewIndicator<StoreListViewCell, BaseStoreManagement<*, *>, BaseUIParameters>(dataObject) {
    override fun getViewCell(context: Context?, parent: ViewGroup?): StoreListViewCell {
        return StoreListViewCell(context)
    }

    override fun getUIParameters(sectionId: String?): BaseUIParameters {
        return BaseUIParameters()
    }

    /**
     * Throws NullPointerException if called without a view holder.
     */
    override fun refreshCell(viewHolder: GBRecyclerViewHolder<StoreListViewCell>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: BaseUIParameters?, position: Int, columnPosition: Int) {
        viewHolder!!.view.titleView.text = objectData.storeId
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<StoreListViewCell>?, uiParameters: BaseUIParameters?) {

    }

}

/*
 * Shows every store from the companion app's selector store as a vertical list and opens a details
 * screen for the tapped store. onViewCreated builds the adapter, binds it to the recycler view and
 * then subscribes to the selector map's LiveData. Each non-empty emission is turned into a list of
 * store objects and handed to the adapter. A tap reads the store id from the clicked row's
 * indicator.
 */
package com.obvizo.redux.companionapp.core.stores.list.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.stores.details.activity.StoreDetailsActivity
import com.obvizo.redux.companionapp.core.stores.list.adapters.StoreListAdapter
import com.obvizo.redux.companionapp.core.stores.list.views.StoreListViewCell
import com.obvizo.redux.companionapp.store.CompanionAppStore

class StoreListFragment : Fragment() {

    companion object {
        private val TAG = StoreListFragment::class.java.simpleName
        private val LAYOUT_ID = R.layout.companion_store_list_fragment

        fun newInstance() : StoreListFragment {
            return StoreListFragment()
        }
    }

    /**
     * Assigned only in setupRecyclerView, so any access before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mStoreListAdapter : StoreListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LAYOUT_ID,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(view)
    }

    private fun setupRecyclerView(view: View) {
        val recyclerView = view.findViewById<GBRecyclerView>(R.id.store_list_recycler_view)
        val builder = GBBaseAdapterConfigs.Builder()
            .setLayoutManagerOrientation(LinearLayoutManager.VERTICAL)
        val adapterConfig = builder.build()

        mStoreListAdapter = StoreListAdapter(context, adapterConfig,"")

        // Throws NullPointerException if the row is tapped while the fragment has no context or
        // while the indicator carries no data object.
        mStoreListAdapter.setOnClickRecyclerAdapterViewListener(GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener<StoreListViewCell, BaseStoreManagement<*, *>> { view, viewIndicator, position ->
            StoreDetailsActivity.startActivity(context!!, viewIndicator.objectData!!.storeId)
        })

        // The observer is tied to the fragment's view lifecycle. A null or empty map leaves the
        // current list untouched.
        recyclerView.setGBAdapter(mStoreListAdapter)
        CompanionAppStore.getSelectorStore().selectorStoreMap().observe(viewLifecycleOwner, Observer { returnedMap ->
            if (!returnedMap.isNullOrEmpty()) {
                // Rebuilds the whole list from the map's values, in the map's own iteration order;
                // a value that is not a BaseStoreManagement makes the cast throw
                // ClassCastException.
                val arrayList = arrayListOf<BaseStoreManagement<*, *>>()
                returnedMap.forEach { (key, _) ->
                    arrayList.add(returnedMap[key] as BaseStoreManagement<*, *>)
                }
                mStoreListAdapter.addListData(arrayList, true)
            }
        })
    }
}

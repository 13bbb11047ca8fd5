/*
 * Builds the detail screen for one store, whose id comes only from the arguments that newInstance
 * sets. onCreateView reads that id and shows it as the navbar title, and this must happen before
 * onViewCreated, because both setup methods look things up by it. The info panel follows the
 * store's own state LiveData and shows it either as JSON or as plain text. The action panel
 * follows the selector's map of actions keyed by store id. Both observers are bound to this
 * fragment's lifecycle.
 */
package com.obvizo.redux.companionapp.core.stores.details.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.list.adapters.ActionListAdapter
import com.obvizo.redux.companionapp.core.common.fragments.CompanionBaseNavbarFragment
import com.obvizo.redux.companionapp.core.stores.details.views.StoreDetailActionListView
import com.obvizo.redux.companionapp.core.stores.details.views.StoreDetailsInfoView
import com.obvizo.redux.companionapp.core.utils.JsonParser
import com.obvizo.redux.companionapp.store.CompanionAppStore

class StoreDetailsFragment : CompanionBaseNavbarFragment() {

    companion object {
        private val TAG = "StoreDetailsFragment"

        private val LAYOUT_ID = R.layout.companion_store_details_fragment

        private const val EXTRA_STORE_ID = "EXTRA_STORE_ID"

        /**
         * This is the only place the id is put into the arguments, so a fragment created any other
         * way crashes on the double-bang read in onCreateView.
         */
        fun newInstance(storeId: String): StoreDetailsFragment {
            val bundle = Bundle()
            bundle.putString(EXTRA_STORE_ID, storeId)

            val detailFragment = StoreDetailsFragment()
            detailFragment.arguments = bundle

            return detailFragment
        }
    }

    /**
     * Assigned in setupStoreActionListView, so reading it before onViewCreated throws.
     */
    lateinit var mActionListAdapter: ActionListAdapter
    private lateinit var mActionListView: StoreDetailActionListView
    private lateinit var mStoreInfoView: StoreDetailsInfoView

    /**
     * Stays empty until onCreateView fills it from the arguments.
     */
    private var storeId: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The layout is attached into the base class's mContent, so the view returned by super
        // already holds action_list_view and store_infos_view for onViewCreated to find.
        val contentView = inflater.inflate(LAYOUT_ID, mContent, true) as ViewGroup

        storeId = arguments!!.getString(EXTRA_STORE_ID)!!

        //Setup custom back button
        mNavbarView.getBackButton().setOnClickListener {
            // The back button finishes the whole hosting activity rather than going back to an
            // earlier fragment.
            activity!!.finish()
        }

        mNavbarView.getTitleView().text = storeId
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mActionListView =
            view.findViewById(R.id.action_list_view)
        mStoreInfoView =
            view.findViewById(R.id.store_infos_view)

        setupInfosView()
        setupStoreActionListView()
    }


    private fun setupInfosView() {

        mStoreInfoView.titleView.text = "Store State"
        mStoreInfoView.jsonViewer.initUI()

        // This reads a single snapshot of the global state. If the map has no store under storeId
        // at this moment, nothing is observed and the panel stays empty.
        val state = CompanionAppStore.getStateLiveData().value
        val store = state?.globalStores?.mBaseStoresMap?.get(storeId)

        store?.getStateLiveData()?.observe(this, Observer {

            val json = JsonParser.converToJSON(it)

            // If no JSON is produced, the fallback splits the toString output at each comma
            // followed by a space, so "S(a=1, b=2)" shows on two lines. Only one of the two views
            // is visible at a time.
            if (json.isNullOrEmpty()) {
                mStoreInfoView.infosView.visibility = View.VISIBLE
                mStoreInfoView.jsonViewer.visibility = View.GONE
                mStoreInfoView.infosView.text = it.toString().replace(", ", ",\n")
            } else {
                mStoreInfoView.jsonViewer.visibility = View.VISIBLE
                mStoreInfoView.infosView.visibility = View.GONE
                mStoreInfoView.jsonViewer.bindJson(json)
            }
        })
    }

    private fun setupStoreActionListView() {
        mActionListView.titleView.text = "Store Actions"

        //Global Action list
        mActionListAdapter = ActionListAdapter(
            context,
            GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(
                LinearLayoutManager.VERTICAL
            ).build(),
            "-1"
        )
        mActionListView.recyclerView.setGBAdapter(mActionListAdapter)
        val layoutManager = LinearLayoutManager(context)
        // Together these settings put adapter item 0 at the bottom and fill the list upward from
        // the bottom edge.
        layoutManager.reverseLayout = true
        layoutManager.stackFromEnd = true
        mActionListView.recyclerView.layoutManager = layoutManager

        // Each emission of the map is filtered to this store's entry, and map entries for other
        // stores are ignored. The true argument is the adapter's clean-before flag, so each update
        // replaces the list.
        CompanionAppStore.getSelectorStore().selectorStoreActionMap()
            .observe(this, Observer {
                val actions = it?.get(storeId)
                actions?.let { actions ->
                    mActionListAdapter.addListData(actions, true)
                }
            })

    }

}

/*
 * Shows the action list held by CompanionAppStore in a GBRecyclerView and keeps it up to date.
 * onViewCreated first finds the recycler view, and initializeRecyclerView then builds the adapter,
 * sets a reversed linear layout manager and loads the list currently in stateData. After that,
 * each list the selector's LiveData emits is handed to the adapter again. recyclerView must be
 * assigned before initializeRecyclerView runs, because that method reads both lateinit fields.
 */
package com.obvizo.redux.companionapp.core.actions.list.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.list.adapters.ActionListAdapter
import com.obvizo.redux.companionapp.store.CompanionAppStore

class ActionsListFragment: Fragment() {

    lateinit var recyclerView: GBRecyclerView

    lateinit var actionListAdapter: ActionListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.companion_action_list_fragment, null)
    }

    fun initializeRecyclerView() {
        val context = this.context

        actionListAdapter = ActionListAdapter(context, GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.VERTICAL).build(), "-1")

        recyclerView.setGBAdapter(actionListAdapter)

        val linearLayoutManager = LinearLayoutManager(context)

        // With reverseLayout, items are laid out from the end toward the start, so in this
        // vertical list the first item is drawn at the bottom.
        linearLayoutManager.reverseLayout = true
        linearLayoutManager.stackFromEnd = true

        recyclerView.layoutManager = linearLayoutManager
        // When stateData is null, a null list reaches the adapter, which then adds no indicators.
        val initialList = CompanionAppStore.stateData?.actionList
        actionListAdapter.addListData(initialList, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.main_screen_recyclerview_container)

        initializeRecyclerView()

        // Observing with viewLifecycleOwner ties the updates to the view's lifetime, so the
        // adapter stops being fed once the view is destroyed.
        CompanionAppStore.getSelectorStore().selectorActionList().observe(viewLifecycleOwner, {
            actionListAdapter.addListData(it, true)
        })
    }

    companion object {
        fun newInstance() : ActionsListFragment {
            return ActionsListFragment();
        }
    }
}

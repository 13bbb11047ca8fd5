/*
 * Checks GBBaseRecyclerAdapter through real adapters shown in a GBRecyclerView inside a bare
 * activity. show attaches the adapter and lays the view out at a fixed 480 by 800, so view holders
 * exist before findViewHolderForAdapterPosition reads them. The tests replace the adapter's data
 * or indicators and lay out again to see how cells are rebound, clicked and set up.
 */
package com.obvizo.recyclerindicator

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.core.actions.list.adapters.ActionListAdapter
import com.obvizo.redux.companionapp.core.actions.list.views.ActionListCell
import com.obvizo.redux.companionapp.core.stores.list.adapters.StoreListAdapter
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.store.CompanionAppStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GBBaseRecyclerAdapterTest {

    /**
     * A bare Activity, built again for each test because JUnit makes a new test instance per test.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * The adapter is set before the view enters the activity, and layout must follow, or no view
     * holders would exist.
     */
    private fun show(adapter: GBBaseRecyclerAdapter<*>): GBRecyclerView {
        val recyclerView = GBRecyclerView(activity, null)
        recyclerView.setGBAdapter(adapter)
        activity.setContentView(recyclerView)
        layout(recyclerView)
        return recyclerView
    }

    /**
     * EXACTLY specs fix the size whatever the parent; this is called again after data changes so
     * the new items are bound before they are read.
     */
    private fun layout(recyclerView: GBRecyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 480, 800)
    }

    /**
     * The name serves as both id and title, so the cell's title shows it.
     */
    private fun entity(name: String, store: String) = GlobalActionEntity().apply { mActionID = name; mActionName = name; mStoreID = store }

    @Test
    fun eachItemIsBoundByItsIndicatorAndCleaningReplacesTheList() {
        val adapter = ActionListAdapter(activity, GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(), "-1")
        adapter.addListData(listOf(entity("Login", "UserStore"), entity("Fetch", "NetworkStore")), true)
        val recyclerView = show(adapter)

        assertEquals(2, adapter.itemCount)
        val cell = recyclerView.findViewHolderForAdapterPosition(1)!!.itemView as ActionListCell
        assertEquals("Fetch", cell.actionTitleView.text.toString())
        assertEquals("NetworkStore", cell.storeTitleView.text.toString())

        // Adding with true replaces the list: one item afterwards, not three.
        adapter.addListData(listOf(entity("Logout", "UserStore")), true)
        layout(recyclerView)
        assertEquals(1, adapter.gbItemsCount)
        assertEquals("Logout", (recyclerView.findViewHolderForAdapterPosition(0)!!.itemView as ActionListCell).actionTitleView.text.toString())
    }

    @Test
    fun aClickedCellReportsItsIndicatorAndPosition() {
        val adapter = StoreListAdapter(activity, GBBaseAdapterConfigs.Builder().build(), "")
        var clicked: Any? = null
        var clickedPosition = -1
        // The listener receives the clicked cell's indicator and position; objectData is the
        // object that was added, so assertSame holds.
        adapter.setOnClickRecyclerAdapterViewListener { _, indicator, position -> clicked = indicator.objectData; clickedPosition = position }
        adapter.addListData(listOf<BaseStoreManagement<*, *>>(CompanionAppStore), true)
        val recyclerView = show(adapter)

        recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertSame(CompanionAppStore, clicked)
        assertEquals(0, clickedPosition)
    }

    /**
     * Logs each indicator call: getViewCell adds "cell", and initCell and refreshCell add their
     * step and the indicator's data.
     */
    private class Probe(name: String, val log: MutableList<String>) : GBRecyclerViewIndicator<TextView, String, BaseUIParameters>(name) {
        override fun getViewCell(context: Context?, parent: ViewGroup?) = TextView(context).also { log += "cell" }
        override fun initCell(holder: GBRecyclerViewHolder<TextView>?, uiParameters: BaseUIParameters?) { log += "init $objectData" }
        override fun refreshCell(holder: GBRecyclerViewHolder<TextView>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: BaseUIParameters?, position: Int, columnPosition: Int) { log += "refresh $objectData" }
        override fun getUIParameters(sectionId: String?) = BaseUIParameters()
    }

    @Test
    fun aCellIsSetUpOnceAndRefreshedForEachItemThatTakesIt() {
        val log = mutableListOf<String>()
        val adapter = ActionListAdapter(activity, null, "-1")
        // Indicators are added directly, with no data list.
        adapter.addGBListIndicators(listOf(Probe("a", log)), true)
        val recyclerView = show(adapter)
        adapter.addGBListIndicators(listOf(Probe("b", log)), true)
        layout(recyclerView)

        // One cell is made and set up once for "a"; after replacing with "b", the same holder is
        // only refreshed, with no new cell and no second init.
        assertEquals(listOf("cell", "init a", "refresh a", "refresh b"), log)
    }
}

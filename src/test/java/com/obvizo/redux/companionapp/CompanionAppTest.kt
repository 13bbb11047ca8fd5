/*
 * Defines a small counter store and checks that the companion app records that store's actions and
 * shows them in its screens. Before each test the companion is turned on, its cache cleared, and
 * one Increment dispatched to CounterStore; the wait ends only once the companion's state holds
 * that action and a store entry. Tests open CompanionAppActivity from the single notification the
 * system holds, then follow the activities it starts by reading the application's started intents
 * and building them with open.
 */
package com.obvizo.redux.companionapp

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.redux.ObservableData
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.details.activity.ActionDetailsActivity
import com.obvizo.redux.companionapp.core.actions.list.views.ActionListCell
import com.obvizo.redux.companionapp.core.main.activity.CompanionAppActivity
import com.obvizo.redux.companionapp.core.stores.details.activity.StoreDetailsActivity
import com.obvizo.redux.companionapp.core.stores.details.views.StoreDetailsInfoView
import com.obvizo.redux.companionapp.store.CompanionAppAction
import com.obvizo.redux.companionapp.store.CompanionAppStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A store of the app, as the companion sees it. */
data class CounterState(val count: Int = 0) : ObservableData<CounterState>() {
    /**
     * clone answers a copy of the data class, with the same count.
     */
    override fun clone() = copy()
}

data class Increment(val by: Int) : BaseActionStore()

class CounterSelector(store: CounterStore) : BaseStoreSelector(store)

object CounterStore : BaseStoreManagement<CounterState, CounterSelector>() {
    override fun getStoreId() = "CounterStore"
    override fun initializeState() = CounterState()
    /**
     * Only Increment changes the state, adding its amount to count; other actions, and a null
     * state, pass through unchanged.
     */
    override fun reduce(state: CounterState?, action: BaseActionStore) = if (action is Increment) state?.copy(count = state.count + action.by) else state
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, CounterState>? = null
    override fun factorySelectorStore() = CounterSelector(this)
}

@RunWith(RobolectricTestRunner::class)
class CompanionAppTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Up to 1000 rounds of idling the main looper with 10 ms sleeps; throws if the condition never
     * holds.
     */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * An empty list while the store has no state yet.
     */
    private fun actions() = CompanionAppStore.stateData?.actionList ?: arrayListOf()

    /**
     * Depth-first search of the descendants: a view of the type is taken without looking inside
     * it, while other groups are searched.
     */
    private fun <T : View> ViewGroup.find(type: Class<T>): List<T> =
        (0 until childCount).map { getChildAt(it) }.flatMap { if (type.isInstance(it)) listOf(type.cast(it)!!) else if (it is ViewGroup) it.find(type) else listOf() }

    private fun <A : Activity> open(intent: Intent, type: Class<A>): A {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // A condition that is at once true idles the main looper a single time, running the work
        // the new activity posted.
        waitUntil { true }
        return activity
    }

    /** Turns the companion on, as its own action does, and records one counter action. */
    @Before
    fun recordOneAction() {
        CompanionAppStore.dispatchAsyncAction(CompanionAppAction.SetCompanionAppStateAction(true, context))
        waitUntil { CompanionAppController.isCompanionAppEnabled() == true }
        CompanionAppController.clearCompanionAppCache()
        waitUntil { actions().isEmpty() }
        // The amount differs from run to run; the store-details test compares against the live
        // count, not a fixed number.
        CounterStore.dispatchAsyncAction(Increment(System.nanoTime().toInt()))
        waitUntil { actions().isNotEmpty() && CompanionAppStore.stateData!!.globalStores.mBaseStoresMap.isNotEmpty() }
    }

    private fun openFromNotification(): CompanionAppActivity {
        // Exactly one notification must be posted; the saved intent of its content PendingIntent
        // opens the activity.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        return open(shadowOf(notification.contentIntent).savedIntent, CompanionAppActivity::class.java)
    }

    @Test
    fun theNotificationOpensTheActionsListWithTheDispatchedAction() {
        val activity = openFromNotification()

        val cells = (activity.window.decorView as ViewGroup).find(ActionListCell::class.java)
        // The cell shows the action class's name and the store's id from getStoreId.
        assertEquals(listOf("Increment"), cells.map { it.actionTitleView.text.toString() })
        assertEquals("CounterStore", cells[0].storeTitleView.text.toString())
    }

    @Test
    fun tappingAnActionShowsItsPayload() {
        val cell = (openFromNotification().window.decorView as ViewGroup).find(ActionListCell::class.java).single()
        cell.actionCellContainer.performClick()
        // The details screen is started through the application, so its intent is read from the
        // application's shadow.
        val intent = shadowOf(context).nextStartedActivity

        val details = open(intent, ActionDetailsActivity::class.java)
        assertEquals("Increment", details.findViewById<TextView>(R.id.action_details_name_text).text.toString())
        val texts = (details.window.decorView as ViewGroup).find(TextView::class.java).map { it.text.toString() }
        // The payload appears as JSON text with the action's "by" field.
        assertTrue(texts.any { it.contains("\"by\" : ") })
    }

    @Test
    fun aStoreOfTheStoresTabShowsItsState() {
        val activity = openFromNotification()
        // The stores tab lives inside the view pager, so its list is found by id among all
        // RecyclerViews there.
        val storesList = activity.findViewById<ViewGroup>(R.id.companion_view_pager).find(RecyclerView::class.java)
            .first { it.id == R.id.store_list_recycler_view }
        storesList.getChildAt(0).performClick()
        val intent = shadowOf(context).nextStartedActivity
        // The store is passed to the details screen by its id.
        assertEquals("CounterStore", intent.getStringExtra(StoreDetailsActivity.EXTRA_STORE_ID))

        val details = open(intent, StoreDetailsActivity::class.java)
        val state = details.findViewById<StoreDetailsInfoView>(R.id.store_infos_view).jsonViewer
        // The JSON viewer holds one TextView, whose text must carry the store's current count.
        assertTrue(state.find(TextView::class.java).single().text.contains("\"count\" : " + CounterStore.stateData!!.count))
    }

    @Test
    fun theFlushButtonEmptiesTheList() {
        val activity = openFromNotification()
        activity.findViewById<View>(R.id.companionapp_flush_cache).performClick()
        waitUntil { actions().isEmpty() }

        // Flushing empties the store's action list and the main list's adapter along with it.
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.main_screen_recyclerview_container).adapter!!.itemCount)
    }

    @Test
    fun turningTheCompanionOffWithoutAContextDisablesIt() {
        // The action is accepted with a null context when turning the companion off.
        CompanionAppStore.dispatchAsyncAction(CompanionAppAction.SetCompanionAppStateAction(false, null))
        waitUntil { CompanionAppController.isCompanionAppEnabled() == false }

        assertEquals(false, CompanionAppController.isCompanionAppEnabled())
    }
}

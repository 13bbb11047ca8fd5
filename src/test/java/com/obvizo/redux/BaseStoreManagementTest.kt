/*
 * Checks that actions dispatched to CompanionAppStore are reduced into its state and that each new
 * state reaches an observer of its selector. waitUntil idles the main looper up to 500 times, 10
 * ms apart, and throws if the condition never holds. CompanionAppStore is a shared object, so the
 * test clears it first and registers its observer only after that clear has gone through.
 */
package com.obvizo.redux

import android.os.Looper
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.store.CompanionAppAction
import com.obvizo.redux.companionapp.store.CompanionAppStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseStoreManagementTest {

    private fun waitUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun entity(id: String) = GlobalActionEntity().apply { mActionID = id; mActionName = "Action$id" }

    @Test
    fun dispatchedActionsAreReducedAndEachNewStateReachesTheSelectorsObservers() {
        val clear = CompanionAppAction.ClearCacheAction()
        CompanionAppStore.dispatchAsyncAction(clear)
        // The wait ends once the clear action is the latest in actionsFlow, so the observer below
        // starts from an empty list.
        waitUntil { CompanionAppStore.actionsFlow.value === clear }
        val seen = ArrayList<List<String>>()
        CompanionAppStore.getSelectorStore().selectorActionList().observeForever { list -> seen.add(list.map { it.mActionID }) }

        CompanionAppStore.dispatchAsyncAction(CompanionAppAction.UpdateActionList(entity("1")))
        waitUntil { seen.last().size == 1 }
        CompanionAppStore.dispatchAsyncAction(CompanionAppAction.UpdateActionList(entity("2")))
        waitUntil { seen.last().size == 2 }

        // The observer gets the current empty list when it registers, then one list for each
        // update.
        assertEquals(listOf(listOf(), listOf("1"), listOf("1", "2")), seen)
        assertEquals(listOf("1", "2"), CompanionAppStore.stateData!!.actionList.map { it.mActionID })
    }
}

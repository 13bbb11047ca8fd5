package com.obvizo.redux

/**
 * Dispatches the actions of a SynchronizedActions one after the other, each one waiting for the previous one to be done.
 * Must be launched from a suspended function
 */
suspend fun BaseStoreManagement<*, *>.dispatchSynchronizedAction(
    actions: GenericActions.SynchronizedActions
) {
    // Each dispatch suspends until its action is reduced, so the actions run in list order.
    val synchronizedActionIterator = actions.actions.iterator()
    while (synchronizedActionIterator.hasNext()) {
        val nextAction = synchronizedActionIterator.next()
        dispatchSynchAction(nextAction)
    }
}

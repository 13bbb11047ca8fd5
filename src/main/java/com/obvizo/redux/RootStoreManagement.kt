package com.obvizo.redux

/**
 * Holds every store of the app, each one registering itself when it is created
 */
object RootStoreManagement {

    var logEnabled = false

    val stores = ArrayList<BaseStoreManagement<*, *>>()

    /**
     * Called from the store's constructor: the store's own properties are not set yet
     */
    fun registerStore(store: BaseStoreManagement<*, *>) {
        stores.add(store)
    }
}

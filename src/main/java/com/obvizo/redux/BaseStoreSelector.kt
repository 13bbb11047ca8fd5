package com.obvizo.redux

/**
 * Star projections let this base hold a store of any state and action types.
 */
abstract class BaseStoreSelector
/**
 * Constructor
 * @param store: store which holds the state
 */
    (private val store: BaseStoreManagement<*, *>) {

    /**
     * Reads a part of the store's current state.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <S, R> select(selector: (S) -> R): R = selector(store.stateData as S)
}

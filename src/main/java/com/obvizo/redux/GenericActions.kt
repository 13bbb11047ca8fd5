package com.obvizo.redux

/**
 * Actions that every store understands
 */
object GenericActions {

    /**
     * Actions to dispatch one after the other, each one waiting for the previous one to be reduced
     */
    class SynchronizedActions(val actions: List<BaseActionStore>) : BaseActionStore()

    /**
     * Stands for an action that may not be listened to from outside its store
     */
    class UnkownAction : BaseActionStore()
}

package com.obvizo.redux

/**
 * Class describing an object used in the store
 * It allows you to determine or not if the item notifies its changes
 *
 * @param shouldNotifyChanges: true to notify the changes, false to ignore the notification)
 */
abstract class ObservableData<out StateType>(val shouldNotifyChanges: Boolean = true) {

    /**
     * Function called to clone the object
     * @return clone of the object
     */
    abstract fun clone(): StateType

    companion object {
        private val TAG = ObservableData::class.java.simpleName
    }
}

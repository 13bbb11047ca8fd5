package com.obvizo.redux

import androidx.lifecycle.Observer

/**
 * Class observing changes in the store
 */
abstract class ObserverStateChanges<StateData : ObservableData<StateData>> : Observer<StateData> {

    /**
     * Both start null, so the first notification always reports a null previous state.
     */
    private var previousValue: StateData? = null
    private var currentValue: StateData? = null

    override fun onChanged(t: StateData) {
        // A copy of each emitted state is kept through clone(), so previousValue is not the
        // emitted instance itself when clone returns a copy.
        previousValue = this.currentValue
        currentValue = t.clone()

        if (onShouldNotify(previousValue, t)) {
            onChanged(previousValue, t)
        }
    }

    /**
     * Function called before sending the notification. It can be usefull to apply some filtering
     * @param previousValue: state before action
     * @param currentValue: state after action
     * @return true to send notification, false to ignore notification
     */
    open fun onShouldNotify(previousValue: StateData?, currentValue: StateData?): Boolean {
        // A null current state notifies by default; otherwise the state's own flag decides.
        return currentValue?.shouldNotifyChanges?: true
    }

    /**
     * Method triggered when the state change
     * @param previousValue: state before action
     * @param currentValue: state after action
     */
    abstract fun onChanged(previousValue: StateData?, currentValue: StateData?)
}

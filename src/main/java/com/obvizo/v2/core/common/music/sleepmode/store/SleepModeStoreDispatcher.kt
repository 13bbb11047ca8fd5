/*
 * Public entry points that turn start and stop requests into store actions dispatched
 * asynchronously.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

object SleepModeStoreDispatcher {

    fun startTimer(time: Long) {
        SleepModeStoreManagement.dispatchAsyncAction(Actions.StartTimer(time))
    }

    fun stopTimer() {
        SleepModeStoreManagement.dispatchAsyncAction(Actions.StopTimer())
    }
}

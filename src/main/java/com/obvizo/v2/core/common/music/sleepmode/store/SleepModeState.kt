/*
 * Immutable snapshot of the sleep timer: milliseconds left and whether it is running.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.ObservableData

data class SleepModeState(
    val remainingTime: Long,
    val timerStatus: TimerStatus
) : ObservableData<SleepModeState>() {

    override fun clone() : SleepModeState = copy()

}

package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.BaseActionStore

internal class Actions{

    /**
     * Flagged as a side-effect action, so the store also starts the countdown.
     */
    data class StartTimer(val time: Long) : BaseActionStore(hasSideEffect = true)

    data class UpdateRemainingTime(val timeRemaining: Long) : BaseActionStore()

    /**
     * A manual stop: the store cancels the countdown.
     */
    class StopTimer : BaseActionStore(hasSideEffect = true)

    /**
     * The countdown's end: the store stops the playback.
     */
    class OnTimerFinished : BaseActionStore(hasSideEffect = true)

}

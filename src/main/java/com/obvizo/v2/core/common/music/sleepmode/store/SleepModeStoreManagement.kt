/*
 * Holds the sleep-mode state and maps its actions to side effects and state reductions. A start
 * action launches the countdown on the main thread, and the timer's ticks feed UpdateRemainingTime
 * into the store. A stop action cancels the countdown, and the countdown's end stops sound
 * playback. Each side effect returns the action it received, and reduce then updates the status or
 * the remaining time.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.sleepmode.handler.SleepModeTimerHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object SleepModeStoreManagement: BaseStoreManagement<SleepModeState, SleepModeStoreSelector>() {

    override fun initializeState(): SleepModeState {
        // The store starts stopped, with zero milliseconds left.
        return SleepModeState(0, TimerStatus.STOPPED)
    }

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, SleepModeState>?{
        if (action is Actions.StartTimer) {
            return object : BaseSideEffect<Actions.StartTimer, SleepModeState>(){
                override suspend fun run(
                    action: Actions.StartTimer,
                    storeState: SleepModeState?
                ): BaseActionStore {
                    // CountDownTimer posts its callbacks through a Looper, so the timer is built
                    // on the main thread.
                    withContext(Dispatchers.Main){ SleepModeTimerHandler.initTimer(action.time) }
                    return action
                }
            }
        }
        if (action is Actions.StopTimer) {
            return object : BaseSideEffect<Actions.StopTimer, SleepModeState>(){
                override suspend fun run(
                    action: Actions.StopTimer,
                    storeState: SleepModeState?
                ): BaseActionStore {
                    SleepModeTimerHandler.stopTimer()
                    return action
                }
            }
        }
        if (action is Actions.OnTimerFinished) {
            return object : BaseSideEffect<Actions.OnTimerFinished, SleepModeState>(){
                override suspend fun run(
                    action: Actions.OnTimerFinished,
                    storeState: SleepModeState?
                ): BaseActionStore {
                    // Playback is stopped on the main thread.
                    withContext(Dispatchers.Main){ GBSoundPlayerManager.stop() }
                    return action
                }
            }
        }
        return null
    }

    /**
     * Start, stop and finish change only the status, so after a stop remainingTime keeps the last
     * tick's value; only tick actions change the remaining time.
     */
    override fun reduce(state: SleepModeState?, action: BaseActionStore): SleepModeState? {
        if (action is Actions.StartTimer) {
            return state?.copy(timerStatus = TimerStatus.STARTED)
        }

        if (action is Actions.StopTimer || action is Actions.OnTimerFinished) {
            return state?.copy(timerStatus = TimerStatus.STOPPED)
        }

        if (action is Actions.UpdateRemainingTime) {
            return state?.copy(remainingTime = action.timeRemaining)
        }

        // Any other action yields null, and so does a null state for the handled actions.
        return null
    }

    override fun factorySelectorStore() = SleepModeStoreSelector(this)

    override fun getStoreId(): String {
        return "SleepModeStoreManagement"
    }
}

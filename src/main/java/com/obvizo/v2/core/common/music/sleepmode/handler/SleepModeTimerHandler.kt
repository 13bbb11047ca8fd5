/*
 * Wraps one Android CountDownTimer that ticks once per second, pushing the milliseconds left into
 * the sleep-mode store on each tick and dispatching a finish action when the countdown ends.
 */
package com.obvizo.v2.core.common.music.sleepmode.handler

import android.os.CountDownTimer
import com.obvizo.v2.core.common.music.sleepmode.store.Actions
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SleepModeTimerHandler {

    private const val COUNTDOWN_INTERVAL: Long = 1000

    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Cancels any earlier countdown before starting, so repeated calls replace timers rather than
     * stack them; time is the total length in milliseconds.
     */
    fun initTimer(time: Long) {
        stopTimer()
        mCountDownTimer = object : CountDownTimer(time, COUNTDOWN_INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                // Publish the remaining time to the store on every tick
                GlobalScope.launch {
                    SleepModeStoreManagement.dispatchSynchAction(Actions.UpdateRemainingTime(millisUntilFinished))
                }
            }

            override fun onFinish() {
                SleepModeStoreManagement.dispatchAsyncAction(Actions.OnTimerFinished())
            }
        }.start()
    }

    fun stopTimer() {
        mCountDownTimer?.cancel()
    }
}

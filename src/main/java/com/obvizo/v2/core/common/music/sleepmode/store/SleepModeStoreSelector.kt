/*
 * Derives read-only LiveData views of the sleep-mode state from the shared
 * SleepModeStoreManagement.stateLiveData. Each selector maps that state to one value and applies
 * distinctUntilChanged, so observers are notified only when the selected value changes, not on
 * every state emission.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.data.languages.Languages

/**
 * The store Selector exposes the sleep mode state as LiveData.
 */
class SleepModeStoreSelector internal constructor(store: SleepModeStoreManagement): BaseStoreSelector(store) {

    fun selectorRemainingTime(): LiveData<Long> {
        return SleepModeStoreManagement.stateLiveData.map { it.remainingTime }.distinctUntilChanged()
    }

    fun selectorRemainingTimeString(): LiveData<String> {
        return SleepModeStoreManagement.stateLiveData.map {
            val timeDate = it.remainingTime
            // Splits milliseconds into clock parts, with hours not wrapped at 24. For example,
            // 3_725_000 ms gives hour 1; 125_000 left after removing whole hours gives minute 2;
            // 5_000 left after removing whole minutes gives second 5.
            val hour = (timeDate/ 1_000/ 60/ 60).toInt()
            val minute = (timeDate% 3_600_000/ 1_000/ 60).toInt()
            val second = (timeDate% 3_600_000% 60_000/ 1_000).toInt()
            Languages.getLivePlusSleepModeCountDown(hour, minute, second)
        }.distinctUntilChanged()
    }

    fun selectorTimerStatus(): LiveData<TimerStatus> {
        return SleepModeStoreManagement.stateLiveData.map { it.timerStatus }.distinctUntilChanged()
    }

}

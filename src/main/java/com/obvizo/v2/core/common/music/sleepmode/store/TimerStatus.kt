package com.obvizo.v2.core.common.music.sleepmode.store

/**
 * Whether the sleep mode countdown runs.
 */
enum class TimerStatus { STARTED, STOPPED }

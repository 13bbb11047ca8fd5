package com.obvizo.v2.core.common.music

/**
 * Status of the sound player: nothing loaded, opening a stream, playing, or paused.
 */
enum class PlayerStatus { STOPPED, LOADING, PLAYING, PAUSED }

package com.obvizo.v2.core.common.music

/**
 * Whether a sound is a recorded sound or a live stream.
 */
enum class SoundStreamType { SOUND, LIVE }

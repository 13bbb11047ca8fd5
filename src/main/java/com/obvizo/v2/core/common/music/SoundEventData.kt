package com.obvizo.v2.core.common.music

/**
 * SoundEventData represents the data attached to sound events
 */
data class SoundEventData(
    val eventType: SoundEventType,
    val soundId: String? = null,
    val metadata: Map<String, String> = HashMap()
)

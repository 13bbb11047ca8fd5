package com.obvizo.v2.core.common.music.utils

/**
 * The metadata of a live stream's current song.
 */
data class IceCastMetadata(
    val streamTitle: String = "",
    val purchaseUrl: String = "",
    val coverartUrl: String = "",
    val duration: Long = 0L
)

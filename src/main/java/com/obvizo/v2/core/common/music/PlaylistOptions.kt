package com.obvizo.v2.core.common.music

/**
 * Represents options provided by playing a playlist
 */
data class PlaylistOptions(
    val autoplay : Boolean = true,
    val loop : Boolean = true,
)

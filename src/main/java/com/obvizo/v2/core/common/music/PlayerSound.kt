package com.obvizo.v2.core.common.music

/**
 * Represents all data needed to play a sound
 */
data class PlayerSound (
   val id: String,
   val unformattedId: String? = "",
   val title : String,
   val url: String?,
   val contentUrl: String? = "",
   var duration : Long,
   var thumbnail : String,
   var soundStreamType: SoundStreamType = SoundStreamType.SOUND
)

/*
 * Holds the player's observable state: section and playlist ids, a live list of sounds, the
 * playing sound id, status and stream type, with autoplay and loop on by default.
 */
package com.obvizo.v2.core.common.music

import androidx.lifecycle.MutableLiveData
import com.obvizo.redux.ObservableData

/**
 * State of the playlist
 */
data class PlayerState(
    var sectionId : String? = "",
    var playlistId : String? = "",
    var currentPlaylist : MutableLiveData<ArrayList<PlayerSound>>  = MutableLiveData(arrayListOf()),
    var playingSoundId : String? = null,
    var metadata: HashMap<String, Any> = HashMap(),
    var status : PlayerStatus = PlayerStatus.STOPPED,
    var isFromBookmark : Boolean = false,
    var soundStreamType : SoundStreamType = SoundStreamType.SOUND,
    var options : PlaylistOptions = PlaylistOptions(true, true)
) : ObservableData<PlayerState>(true) {

    /**
     * copy() is shallow, so the clone shares this instance's playlist LiveData and metadata map.
     */
    override fun clone(): PlayerState {
        return this.copy()
    }
}

/*
 * Converts content models from three sources into PlayerSound entries for the player, one at a
 * time or as whole playlists. Each list method starts a fresh list and fills it by calling its
 * single-item converter in input order. Entries built from IceCast metadata and the live-radio
 * placeholder are marked with SoundStreamType.LIVE; the other converters leave the stream type
 * unset. The object holds no state, so calls can come in any order.
 */
package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.common.music.utils.IceCastMetadata
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.models.content.GBSoundCloud

import java.util.ArrayList

object GBSoundDataParser {

    /**
     * The stream URL becomes contentUrl, and the small thumbnail is used as the artwork.
     */
    fun parseGBSoundToGBPlayerSound(data: GBSound): PlayerSound{
        return  PlayerSound(
            id = data.id,
            unformattedId = data.unformattedId,
            title = data.title,
            contentUrl = data.streamUrl,
            url = data.url,
            duration = data.lengthMillis,
            thumbnail = data.smallThumbnail
        )
    }

    /**
     * An empty input gives a new empty list, never a shared one.
     */
    fun parseListGBSoundToPlaylist(listGBSounds: List<GBSound>) : List<PlayerSound>{
        val playList = arrayListOf<PlayerSound>()
        if(listGBSounds.isNotEmpty()){
            listGBSounds.forEach {
                playList.add(parseGBSoundToGBPlayerSound(it))
            }
        }
        return playList
    }

    /**
     * The duration is widened with toLong() to fit the PlayerSound duration field.
     */
    fun parseGBSoundCloudToGBPlayerSound(data: GBSoundCloud): PlayerSound{
        return  PlayerSound(
            id = data.id,
            unformattedId = data.unformattedId,
            contentUrl = data.streamUrl,
            url = data.url,
            duration = data.duration.toLong(),
            title = data.title,
            thumbnail = data.smallThumbnail
        )
    }

    /**
     * The id is only the position passed in, so ids repeat across separate lists; the purchase URL
     * is used as contentUrl, and url is always null.
     */
    fun parseIceCastMetadataToGBPlayerSound(index: Int, data: IceCastMetadata):PlayerSound{
        return PlayerSound(
            id = index.toString(),
            contentUrl = data.purchaseUrl,
            url = null,
            duration = data.duration,
            title = data.streamTitle,
            thumbnail = data.coverartUrl,
            soundStreamType = SoundStreamType.LIVE
        )
    }


    fun parseListGBSoundCloudToPlaylist(listGBSounds: List<GBSoundCloud>) : List<PlayerSound>{
        val playList = arrayListOf<PlayerSound>()
        if(listGBSounds.isNotEmpty()){
            listGBSounds.forEach {
                playList.add(parseGBSoundCloudToGBPlayerSound(it))
            }
        }
        return playList
    }

    /**
     * Returns ArrayList rather than List, so callers can add to the playlist directly.
     */
    fun parseListIceCastMetadataToPlaylist(listSounds: List<IceCastMetadata>):ArrayList<PlayerSound>{
        val playList = arrayListOf<PlayerSound>()
        if(listSounds.isNotEmpty()){
            listSounds.forEachIndexed { index, item ->
                // Each entry gets its own position in the list as its id, even when it equals
                // an earlier entry.
                playList.add(parseIceCastMetadataToGBPlayerSound(index, item))
            }
        }
        return playList
    }

    fun createLiveRadioPlaylist(sectionId: String): List<PlayerSound>{
        val playList = arrayListOf<PlayerSound>()
        // One placeholder entry: sectionId is the first argument, every other text argument is
        // empty, and the Long argument is 0L.
        playList.add(PlayerSound(sectionId, "", "", "", "", 0L, "", soundStreamType = SoundStreamType.LIVE))
        return playList
    }

}

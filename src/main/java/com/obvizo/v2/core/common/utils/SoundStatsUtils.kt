/*
 * Builds flat string maps describing audio download, playback and navigation events for stats
 * logging, with one builder per event kind. Each call returns a fresh HashMap. buildAudioStatusLog
 * and buildPreviousNextSoundLog return that map empty when a sound they need is null, rather than
 * failing.
 */
package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.data.Settings

import java.util.HashMap

object SoundStatsUtils {

    fun buildDownloadAudioLog(sound: GBSound): HashMap<String, String> {
        val logMap = HashMap<String, String>()
        sound.apply {
            logMap["media_title"] = title
            logMap["file_url"] = downloadUrl
            logMap["media_id"] = unformattedId
            logMap["media_url"] = url
            // file_type is always "audio" for this builder.
            logMap["file_type"] = "audio"
        }
        return logMap
    }

    fun buildAudioStatusLog(
        sound: PlayerSound?,
        time: String,
        percentage: String,
        duration: String
    ): HashMap<String, String> {
        val logMap = HashMap<String, String>()
        sound?.apply {
            logMap["media_title"] = title
            // A null id or url is logged as an empty string; time, percentage and duration are
            // passed through as given.
            logMap["media_id"] = unformattedId ?: ""
            logMap["media_url"] = contentUrl ?: ""
            logMap["media_current_time"] = time
            logMap["media_percent"] = percentage
            logMap["media_duration"] = duration
        }
        return logMap
    }

    fun buildPreviousNextSoundLog(
        currentSound: PlayerSound?,
        destinationSound: PlayerSound?
    ): HashMap<String, String> {
        val logMap = HashMap<String, String>()
        // A source/destination pair needs both sounds; if either is null the map stays empty.
        if(currentSound != null && destinationSound != null) {
            logMap["media_source_title"] = currentSound.title
            logMap["media_source_id"] = currentSound.unformattedId ?: ""
            logMap["media_source_url"] = currentSound.contentUrl ?: ""
            logMap["media_destination_title"] = destinationSound.title
            logMap["media_destination_id"] = destinationSound.unformattedId ?: ""
            logMap["media_destination_url"] = destinationSound.contentUrl ?: ""
        }
        return logMap
    }

    fun buildLivePlusSoundEvent(sectionId: String?): HashMap<String, String> {
        val logMap = HashMap<String, String>()
        // The !! below depends on this check rejecting null; the title and stream URL are read
        // from Settings by section id.
        if(Utils.isStringValid(sectionId)) {
            val mediaTitle = Settings.getGbsettingsSectionsTitle(sectionId)
            logMap["media_title"] = mediaTitle
            logMap["media_id"] = sectionId!!
            val mediaUrl = Settings.getGbsettingsSectionsStreamurlandroid(sectionId)
            logMap["media_url"] = mediaUrl
        }
        return logMap
    }
}

/*
 * Singleton that plays a list of sounds with ExoPlayer, using at most one player at a time, and
 * reports through LiveData. playPlaylist replaces the playlist only when its id or sound ids
 * differ. playByIndex then calls load, which builds a fresh player for each sound. The player
 * listener turns buffering, ready and ended events into status changes and advancing.
 * publishStatus starts a main-thread ticker that publishes the position every 500 ms while
 * playing. stop releases the player and resets the playlist and state. LiveData setValue calls
 * require the main thread.
 */
package com.obvizo.v2.core.common.music

import android.net.Uri
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.data.Settings

/**
 * The app's sound player: plays a playlist of sounds one after the other (a live section's stream
 * for a live entry) and publishes the playlist, the sound and the status in playerStateLiveData,
 * and the position of the sound in currentSoundPositionMillis. Each change publishes a new state,
 * which shares the one playlist LiveData.
 */
object GBSoundPlayerManager {

    private const val POSITION_INTERVAL_MS = 500L

    /**
     * Every PlayerState refers to this same LiveData through currentPlaylist, so replacing its
     * value never invalidates an older state's reference.
     */
    private val mPlaylist = MutableLiveData<ArrayList<PlayerSound>>(arrayListOf())
    private val mPlayerState = MutableLiveData(PlayerState(currentPlaylist = mPlaylist))
    val playerStateLiveData: LiveData<PlayerState> = mPlayerState

    private val mPosition = MutableLiveData(0L)
    val currentSoundPositionMillis: LiveData<Long> = mPosition

    /**
     * Index of the loaded sound in the playlist; it only identifies a sound while playingSoundId
     * is set.
     */
    var currentSoundIndex = 0
        private set

    /**
     * Null when nothing is loaded or when the index falls outside the playlist.
     */
    val currentSoundPlaying: PlayerSound?
        get() = if (state.playingSoundId == null) null else playlist.getOrNull(currentSoundIndex)

    val playlistSoundIds: List<String>
        get() = playlist.map { it.id }

    private val state: PlayerState
        get() = mPlayerState.value!!

    private val playlist: List<PlayerSound>
        get() = mPlaylist.value ?: emptyList()

    private var mPlayer: SimpleExoPlayer? = null
    private var mIsReady = false
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Reposts itself only while the status is PLAYING. After a pause, the next run publishes the
     * last position and then stops.
     */
    private val mPositionTicker = object : Runnable {
        override fun run() {
            mPlayer?.let { mPosition.value = it.currentPosition }
            if (state.status == PlayerStatus.PLAYING) {
                mHandler.postDelayed(this, POSITION_INTERVAL_MS)
            }
        }
    }

    private val mPlayerListener = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                // Buffering while paused leaves the status as it is, so a paused sound does not
                // appear as loading.
                Player.STATE_BUFFERING -> if (playWhenReady) publishStatus(PlayerStatus.LOADING)
                Player.STATE_READY -> {
                    mIsReady = true
                    // An unknown duration, such as a live stream's, comes back non-positive and is
                    // not stored on the sound.
                    val duration = mPlayer?.duration ?: -1L
                    if (duration > 0) currentSoundPlaying?.duration = duration
                    publishStatus(if (playWhenReady) PlayerStatus.PLAYING else PlayerStatus.PAUSED)
                }
                Player.STATE_ENDED -> playNext()
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // Any playback error stops playback and empties the playlist.
            stop()
        }

        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}
        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}
        override fun onLoadingChanged(isLoading: Boolean) {}
        override fun onRepeatModeChanged(repeatMode: Int) {}
        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
        override fun onPositionDiscontinuity(reason: Int) {}
        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
        override fun onSeekProcessed() {}
    }

    /**
     * Makes the sounds the playlist of the section (if it is not already) and plays the one at
     * index.
     */
    fun playPlaylist(sectionId: String?, playlistId: String?, sounds: List<PlayerSound>, index: Int, options: PlaylistOptions = PlaylistOptions()) {
        // Same playlist id and same ids in the same order keep the current list; anything else
        // replaces it. Clearing playingSoundId stops playByIndex from skipping the load of a sound
        // that happens to match the old index and id.
        if (playlistId != state.playlistId || playlistSoundIds != sounds.map { it.id }) {
            mPlaylist.value = ArrayList(sounds)
            mPlayerState.value = state.copy(sectionId = sectionId, playlistId = playlistId, playingSoundId = null, options = options)
        }
        playByIndex(index, options.autoplay)
    }

    /**
     * Plays the live stream of the section, as a one-entry playlist.
     */
    fun playLivePlaylist(sectionId: String, playlistId: String?) {
        playPlaylist(sectionId, playlistId, GBSoundDataParser.createLiveRadioPlaylist(sectionId), 0)
    }

    /**
     * Plays the sound at index of the playlist; the sound already loaded is left as it is.
     */
    fun playByIndex(index: Int, autoplay: Boolean) {
        val sound = playlist.getOrNull(index) ?: return
        // Skips only when that exact sound is already loaded at that index; autoplay is then
        // ignored.
        if (index == currentSoundIndex && sound.id == state.playingSoundId) {
            return
        }
        load(index, autoplay)
    }

    private fun load(index: Int, autoplay: Boolean) {
        val sound = playlist[index]
        // The previous player is released first, so only one player exists and its ticker is
        // cancelled.
        releasePlayer()
        currentSoundIndex = index
        mPosition.value = 0L
        // Live sounds take their URL from the section's settings, using state.sectionId, and never
        // use contentUrl. A null URL becomes an empty string.
        val url = if (sound.soundStreamType == SoundStreamType.LIVE) Settings.getGbsettingsSectionsStreamurlandroid(state.sectionId) else sound.contentUrl
        val bandwidthMeter = DefaultBandwidthMeter()
        val player = ExoPlayerFactory.newSimpleInstance(GBApplication.getAppContext(), DefaultTrackSelector(AdaptiveTrackSelection.Factory(bandwidthMeter)))
        mPlayer = player
        player.addListener(mPlayerListener)
        val dataSourceFactory = DefaultHttpDataSourceFactory("GBSoundPlayer", bandwidthMeter, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true)
        val uri = Uri.parse(GBNetworkManager.resolveUrl(url ?: ""))
        // HLS is chosen when ExoPlayer infers it from the URI; any other URI uses the progressive
        // extractor source.
        player.prepare(if (Util.inferContentType(uri, null) == C.TYPE_HLS) HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
                else ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri))
        player.playWhenReady = autoplay
        // The status stays LOADING or PAUSED until the listener reports STATE_READY.
        mPlayerState.value = state.copy(playingSoundId = sound.id, soundStreamType = sound.soundStreamType,
                status = if (autoplay) PlayerStatus.LOADING else PlayerStatus.PAUSED)
    }

    /**
     * At the end of a sound, the next one plays; after the last, the first when the playlist loops,
     * else the player stops.
     */
    private fun playNext() {
        // With 3 sounds, index 1 loads 2. Index 2 loads 0 when loop is set and otherwise stops.
        when {
            !isOnLastSound() -> load(currentSoundIndex + 1, true)
            state.options.loop -> load(0, true)
            else -> stop()
        }
    }

    /**
     * On an empty playlist the index 0 is compared with -1, so this gives false.
     */
    fun isOnLastSound(): Boolean = currentSoundIndex == playlist.size - 1

    fun isPlayingSound(): Boolean = state.status == PlayerStatus.PLAYING || state.status == PlayerStatus.LOADING

    fun isSectionCurrentPlaylist(sectionId: String?): Boolean = sectionId != null && sectionId == state.sectionId

    fun resume() {
        val player = mPlayer
        if (player == null) {
            // With no player but a loaded sound, the sound is loaded again and plays from position
            // 0.
            if (currentSoundPlaying != null) load(currentSoundIndex, true)
            return
        }
        player.playWhenReady = true
        // Before the first STATE_READY this shows LOADING; the listener publishes PLAYING once
        // ready.
        publishStatus(if (mIsReady) PlayerStatus.PLAYING else PlayerStatus.LOADING)
    }

    fun pause() {
        val player = mPlayer ?: return
        player.playWhenReady = false
        publishStatus(PlayerStatus.PAUSED)
    }

    fun seekTo(positionMillis: Long) {
        mPlayer?.seekTo(positionMillis)
        // Published at once instead of waiting for the next tick, which may never come while
        // paused.
        mPosition.value = positionMillis
    }

    /**
     * Stops the sound and empties the playlist.
     */
    fun stop() {
        releasePlayer()
        mPosition.value = 0L
        currentSoundIndex = 0
        mPlaylist.value = arrayListOf()
        // The fresh state still points at mPlaylist, which now holds an empty list.
        mPlayerState.value = PlayerState(currentPlaylist = mPlaylist)
    }

    private fun releasePlayer() {
        mHandler.removeCallbacks(mPositionTicker)
        mPlayer?.release()
        mPlayer = null
        mIsReady = false
    }

    private fun publishStatus(status: PlayerStatus) {
        // Repeated statuses are ignored. Removing the ticker before posting it keeps only one
        // ticker running.
        if (state.status == status) {
            return
        }
        mPlayerState.value = state.copy(status = status)
        if (status == PlayerStatus.PLAYING) {
            mHandler.removeCallbacks(mPositionTicker)
            mHandler.post(mPositionTicker)
        }
    }
}

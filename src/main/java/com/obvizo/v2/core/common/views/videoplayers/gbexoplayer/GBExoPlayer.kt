/*
 * A RelativeLayout that inflates an ExoPlayer view with a progress spinner and a PiP button, plays
 * one URL, and ties the player's life to the host activity's lifecycle and to GBPiPVideoManager.
 * The caller invokes initializePlayer, which builds a SimpleExoPlayer, picks a media source from
 * the URL's type, starts playback and registers this view as the player's event listener.
 * Lifecycle events then pause the player, release it while saving its position, or resume it.
 * Player callbacks drive the spinner and the controller, publish VideoState to the manager, and
 * allow one rebuild after an error on a stream that had already reached READY. PiP actions from
 * the manager toggle the PiP flag and play or pause the player.
 */
package com.obvizo.v2.core.common.views.videoplayers.gbexoplayer

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager.PiPAction
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

class GBExoPlayer : RelativeLayout, Player.EventListener, LifecycleObserver {

    /**
     * The player is null before initializePlayer and after releaseExoPlayer, so every use outside
     * initializePlayer goes through a safe call.
     */
    private var mExoPlayer: SimpleExoPlayer? = null
    private var mExoPlayerView: PlayerView

    private var mProgressBarView: ProgressBar

    private var mPipButton: ImageButton

    private var mExoTrackSelector: TrackSelector? = null
    /**
     * The URL and live flag are kept so the retry in STATE_IDLE can rebuild the player with the
     * same input.
     */
    private var mPlayerUrl: String = ""
    private var mIsPlayerLive: Boolean = false

    /**
     * A value of -1 means no saved position. releaseExoPlayer stores the position and
     * initializePlayer seeks to it. For example, a release at 42000 ms makes the next
     * initialization seek to 42000. Nothing shown resets it.
     */
    private var mCurrentPosition: Long = -1L

    /**
     * Only the PiP action observer changes this flag. While it is true, the controller stays
     * hidden and ON_PAUSE does not stop playback.
     */
    private var mIsInPictureInPictureMode = false
    /**
     * The observer is non-null once registered, so calling initializePlayer again, as the retry
     * does, never adds a second observer.
     */
    private var mPiPActionObserver : Observer<PiPAction>? = null

    /**
     * onPlayerError sets this flag and STATE_READY clears it. Together with mIsStreamPlayable, it
     * gates the single retry.
     */
    private var mErrorState = false
    /**
     * This flag is set on STATE_READY. The retry clears it, so a stream that fails again before
     * reaching READY is not retried.
     */
    private var mIsStreamPlayable = false

    /**
     * All three constructors inflate the same layout and look up the same ids, so any layout
     * change must be applied to each one.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.gb_exo_player, this, true)
        mExoPlayerView = findViewById(R.id.video_exo_player)
        mProgressBarView = findViewById(R.id.video_progress)

        mPipButton = findViewById(R.id.exo_pip_button)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.gb_exo_player, this, true)
        mExoPlayerView = findViewById(R.id.video_exo_player)
        mProgressBarView = findViewById(R.id.video_progress)

        mPipButton = findViewById(R.id.exo_pip_button)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.gb_exo_player, this, true)
        mExoPlayerView = findViewById(R.id.video_exo_player)
        mProgressBarView = findViewById(R.id.video_progress)

        mPipButton = findViewById(R.id.exo_pip_button)
    }

    /**
     * The host activity must implement LifecycleOwner; otherwise the cast throws when the view is
     * attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (Utils.getActivityFromContext(context) as LifecycleOwner).lifecycle.addObserver(this)
    }

    /**
     * The player is also released here, so it is freed when the view is removed even if the
     * activity keeps running.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (Utils.getActivityFromContext(context) as LifecycleOwner).lifecycle.removeObserver(this)
        releaseExoPlayer()
    }

    /**
     * In PiP the activity is paused but still visible, so playback is left running in that mode.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPauseEvent() {
        if (!mIsInPictureInPictureMode) {
            mExoPlayer?.playWhenReady = false
        }
    }

    /**
     * releaseExoPlayer saves the position. Until initializePlayer is called again, mExoPlayer
     * stays null.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        releaseExoPlayer()
    }

    /**
     * This only affects a live player instance. After ON_STOP the player is null, so nothing
     * restarts on resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        mExoPlayer?.playWhenReady = true
    }

    /**
     * The player is created even when the URL is invalid, but then no source is prepared, no
     * listener is added and the PiP button stays visible. The sound player is paused in every
     * case.
     */
    fun initializePlayer(playerUrl: String, isPlayerLive: Boolean) {
        initPiPActionObserver()
        mPlayerUrl = playerUrl
        mIsPlayerLive = isPlayerLive

        mExoPlayerView.requestFocus()

        // One meter is shared by adaptive track selection and the HTTP source, so the measured
        // bandwidth feeds track choice.
        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)

        mExoTrackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

        mExoPlayer = ExoPlayerFactory.newSimpleInstance(context, mExoTrackSelector)

        mExoPlayerView.setPlayer(mExoPlayer)

        if (Utils.isStringValid(mPlayerUrl)) {
            // The final true lets redirects cross between http and https.
            val httpDataSourceFactory = DefaultHttpDataSourceFactory(Utils.getUserAgent(context), bandwidthMeter, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true)
            // DefaultDataSourceFactory reads file, asset and content URIs itself and hands http(s)
            // URIs to httpDataSourceFactory.
            val dataSourceFactory = DefaultDataSourceFactory(context, bandwidthMeter, httpDataSourceFactory)

            val liveStreamUri = Uri.parse(mPlayerUrl)

            val mediaSource = buildMediaSource(liveStreamUri, dataSourceFactory)

            mExoPlayer!!.apply {
                prepare(mediaSource)
                playWhenReady = true

                // The check is > 0, so the -1 sentinel and a saved 0 both skip the seek.
                if (mCurrentPosition > 0) {
                    seekTo(mCurrentPosition)
                }

                // The listener is added only on this path, so the state callbacks and the retry
                // never run for an invalid URL.
                addListener(this@GBExoPlayer)

                // For live streams, non-positive increments disable rewind and fast-forward, and
                // the timeline views are hidden using the library's own ids. Non-live media loops
                // instead.
                if (mIsPlayerLive) {
                    mExoPlayerView.setRewindIncrementMs(-1)
                    mExoPlayerView.setFastForwardIncrementMs(-1)

                    mExoPlayerView.findViewById<View>(com.google.android.exoplayer2.R.id.exo_progress).visibility = View.GONE
                    mExoPlayerView.findViewById<View>(com.google.android.exoplayer2.R.id.exo_position).visibility = View.GONE
                    mExoPlayerView.findViewById<View>(com.google.android.exoplayer2.R.id.exo_duration).visibility = View.GONE
                }
                else {
                    this.repeatMode = Player.REPEAT_MODE_ALL
                }
            }

            if (!GBPiPVideoManager.isPiPAvailable()) {
                mPipButton.visibility = View.GONE
            }
        }

        // Pause the audio if is playing
        GBSoundPlayerManager.let {
            if (it.isPlayingSound()) {
                it.pause()
            }
        }
    }

    private fun initPiPActionObserver() {
        // Because LiveData replays its current value to a new observer, a value set earlier, such
        // as ENTER_VIDEO_PIP, is applied as soon as the observer is registered. With the activity
        // as owner, LiveData removes the observer when the activity is destroyed. UNKNOWN does
        // nothing.
        if (GBPiPVideoManager.isPiPAvailable() && mPiPActionObserver == null) {
            mPiPActionObserver = Observer { pipAction : PiPAction ->
                when(pipAction) {
                    PiPAction.ENTER_VIDEO_PIP -> {
                        mIsInPictureInPictureMode = true
                        mExoPlayerView.hideController()
                    }
                    PiPAction.EXIT_VIDEO_PIP -> {
                        mIsInPictureInPictureMode = false
                        mExoPlayerView.showController()
                    }
                    PiPAction.PLAY_VIDEO_PIP -> {
                        mExoPlayer?.playWhenReady = true
                    }
                    PiPAction.PAUSE_VIDEO_PIP -> {
                        mExoPlayer?.playWhenReady = false
                    }
                    else -> {}
                }
            }
            GBPiPVideoManager.getPiPActionLiveData().observe(Utils.getActivityFromContext(context) as LifecycleOwner, mPiPActionObserver!!)
        }
    }

    /**
     * Returns null before initialization and after release.
     */
    fun getExoPlayer() : SimpleExoPlayer? {
        return mExoPlayer
    }

    fun getPiPButton() : ImageButton {
        return mPipButton
    }

    /**
     * The call does nothing when the player is already released. The position is read before
     * release() so it can be restored by the next initializePlayer.
     */
    private fun releaseExoPlayer() {
        mExoPlayer?.let {
            mCurrentPosition = it.currentPosition

            it.release()
            mExoPlayer = null
            mExoTrackSelector = null
        }
    }

    private fun buildMediaSource(uri: Uri, dataSourceFactory: DataSource.Factory): MediaSource {
        // The type is inferred from the URI path. A path ending in .mpd gives DASH, .m3u8 gives
        // HLS, and .ism gives SmoothStreaming; anything else goes through the extractor source.
        // For example, stream/index.m3u8 is built as an HLS source.
        val contentType = Util.inferContentType(uri, null)
        return when (contentType) {
            C.TYPE_DASH -> {
                DashMediaSource.Factory(
                    DefaultDashChunkSource.Factory(dataSourceFactory),
                    dataSourceFactory
                ).createMediaSource(uri)
            }
            C.TYPE_SS -> {
                SsMediaSource.Factory(
                    DefaultSsChunkSource.Factory(dataSourceFactory),
                    dataSourceFactory
                ).createMediaSource(uri)
            }
            C.TYPE_HLS -> {
                HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            }
            C.TYPE_OTHER -> {
                ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            }
            else -> {
                throw IllegalStateException("Unsupported type: " + contentType)
            }
        }
    }

    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
        GBLog.i(TAG, "ExoPlayer - onTimelineChanged")
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
        GBLog.i(TAG, "ExoPlayer - onTracksChanged")
    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    /**
     * Only four playback states are handled. The spinner shows while buffering and hides on READY
     * and ENDED. VIDEO_ENDED is never published from here.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        GBLog.i(TAG, "ExoPlayer - onPlayerStateChanged with state " + playbackState)
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                mProgressBarView.visibility = View.VISIBLE
            }
            Player.STATE_ENDED -> {
                if (!mIsInPictureInPictureMode) {
                    mExoPlayerView.showController()
                }
                mProgressBarView.visibility = View.GONE
            }
            Player.STATE_IDLE -> {
                // Retry once when a stream that already played fails
                if (mErrorState && mIsStreamPlayable) {
                    mIsStreamPlayable = false
                    mErrorState = false

                    releaseExoPlayer()
                    initializePlayer(mPlayerUrl, mIsPlayerLive)
                }
            }
            Player.STATE_READY -> {
                mProgressBarView.visibility = View.GONE
                mIsStreamPlayable = true
                mErrorState = false
                if (mIsInPictureInPictureMode) {
                    mExoPlayerView.hideController()
                }

                // The state is published on every READY report. For example, a user pause produces
                // onPlayerStateChanged(false, STATE_READY) and then VIDEO_PAUSE.
                if (playWhenReady) {
                    GBPiPVideoManager.setVideoState(GBPiPVideoManager.VideoState.VIDEO_PLAYING)
                }
                else {
                    GBPiPVideoManager.setVideoState(GBPiPVideoManager.VideoState.VIDEO_PAUSE)
                }
            }
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        GBLog.i(TAG, "ExoPlayer - onRepeatModeChanged")
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        GBLog.i(TAG, "ExoPlayer - onShuffleModeEnabledChanged")
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        GBLog.i(TAG, "ExoPlayer - onPlayerError with error " + error.message)
        mProgressBarView.visibility = View.GONE
        // The error is only recorded here. The rebuild happens when the player next reports
        // STATE_IDLE.
        mErrorState = true
    }

    override fun onPositionDiscontinuity(reason: Int) {
        GBLog.i(TAG, "ExoPlayer - onPositionDiscontinuity with reason = " + reason)
        // A period transition also occurs when REPEAT_MODE_ALL wraps to the start, so looping
        // non-live media stops with the controller shown at each loop.
        if (Player.DISCONTINUITY_REASON_PERIOD_TRANSITION == reason) {
            if (!mIsInPictureInPictureMode) {
                mExoPlayerView.showController()
            }
            mProgressBarView.visibility = GONE
            mExoPlayer?.playWhenReady = false
        }
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
        GBLog.i(TAG, "ExoPlayer - onPlaybackParametersChanged")
    }

    override fun onSeekProcessed() {
        GBLog.i(TAG, "ExoPlayer - onSeekProcessed")
    }

    /**
     * This forwards to PlayerView, so the listener sees the controller's show and hide changes,
     * including those made by the PiP observer.
     */
    fun setControllerDisplayListener(listener: PlayerControlView.VisibilityListener){
        mExoPlayerView.setControllerVisibilityListener(listener)
    }

}

/*
 * Wraps a video view in a layout with a loading spinner and links its playback to a shared
 * picture-in-picture manager. initializePlayer must run after construction: it registers this
 * class as the media player's listeners, builds the controller, sets the source and pauses
 * background sound. Start and pause calls on the view, and playback completion, are pushed to
 * GBPiPVideoManager as video states. PiP actions from the manager's LiveData flow back to hide or
 * show controls, or to start or pause playback. A lifecycle pause saves the position, and
 * onPrepared seeks back to it.
 */
package com.obvizo.v2.core.common.views.videoplayers.gbvideoview

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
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
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager.PiPAction
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager.VideoState.VIDEO_ENDED
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager.VideoState.VIDEO_PAUSE
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager.VideoState.VIDEO_PLAYING
import com.obvizo.v2.core.common.views.videoplayers.gbvideoview.GBVideoView.VideoControllerListener

class GBVideoPlayer : RelativeLayout, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, LifecycleObserver, VideoControllerListener {

    private val TAG = GBVideoPlayer::class.java.simpleName
    private lateinit var mVideoView: GBVideoView
    private lateinit var mMediaController: VideoController
    /**
     * Set only by the PiP observer; while true, a lifecycle pause leaves playback running.
     */
    private var mIsInPictureInPictureMode: Boolean = false
    /**
     * Created at most once, so repeated initializePlayer calls do not register duplicate
     * observers.
     */
    private var mPiPActionObserver: Observer<PiPAction>? = null
    private lateinit var mProgressBarView: ProgressBar
    /**
     * -1 means no saved position; onPrepared seeks only for values above 0.
     */
    private var mCurrentPosition: Int = -1
    private var mPlayerUrl: String? = null
    /**
     * Limits malformed-source retries to one; initializePlayer and each successful prepare reset
     * it.
     */
    private var mMalformedRetried: Boolean = false

    /**
     * Every constructor inflates gb_video_view into this layout, so that layout must contain
     * video_view as a GBVideoView and video_progress as a ProgressBar.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.gb_video_view, this, true)
        mVideoView = findViewById(R.id.video_view)
        mProgressBarView = findViewById(R.id.video_progress)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.gb_video_view, this, true)
        mVideoView = findViewById(R.id.video_view)
        mProgressBarView = findViewById(R.id.video_progress)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.gb_video_view, this, true)
        mVideoView = findViewById(R.id.video_view)
        mProgressBarView = findViewById(R.id.video_progress)
    }


    /**
     * Lets onPauseEvent receive the host's pauses; the cast throws if the resolved activity is not
     * a LifecycleOwner.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (Utils.getActivityFromContext(context) as LifecycleOwner).lifecycle.addObserver(this)
    }

    /**
     * Unregisters so a detached view gets no further lifecycle events.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (Utils.getActivityFromContext(context) as LifecycleOwner).lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPauseEvent() {
        // In PiP the video keeps playing while the activity is paused, and before initializePlayer
        // there is no source to pause.
        if (!mIsInPictureInPictureMode && (mPlayerUrl != null)) {
            mCurrentPosition = mVideoView.currentPosition
            mVideoView.pause()
        }
    }

    /**
     * Must be called before getPiPButton or showVideoControllers(true), because those read the
     * lateinit controller created here.
     */
    fun initializePlayer(playerUrl: String, videoControllerDisplayListener: VideoController.VideoControllerDisplayListener?) {
        initPiPActionObserver()
        mPlayerUrl = playerUrl
        mMalformedRetried = false
        mVideoView.setOnErrorListener(this)
        mVideoView.setOnPreparedListener(this)
        mVideoView.setOnInfoListener(this)
        mVideoView.setOnCompletionListener(this)
        mVideoView.setVideoControllerListener(this)

        mMediaController = VideoController(mVideoView.context)
        mMediaController.setAnchorView(mVideoView)
        mMediaController.setVideoControllerDisplayListener(videoControllerDisplayListener)
        mVideoView.setMediaController(mMediaController)
        // An invalid string leaves the view without a source, and the spinner stays visible.
        if (Utils.isStringValid(mPlayerUrl as String)) {
            mVideoView.setVideoURI(Uri.parse(mPlayerUrl))
        }
        mVideoView.requestFocus()

        // Stops app sound so it does not play over the video.
        if (GBSoundPlayerManager.isPlayingSound()) {
            GBSoundPlayerManager.pause()
        }
    }

    private fun initPiPActionObserver() {
        // Without PiP support no observer is made, so PiP actions are never received.
        if (GBPiPVideoManager.isPiPAvailable() && mPiPActionObserver == null) {
            mPiPActionObserver = Observer { pipAction ->
                when (pipAction) {
                    PiPAction.ENTER_VIDEO_PIP -> {
                        mIsInPictureInPictureMode = true
                        showVideoControllers(false)
                    }
                    PiPAction.EXIT_VIDEO_PIP -> {
                        mIsInPictureInPictureMode = false
                        showVideoControllers(true)
                    }
                    // Goes through GBVideoView, so the listener reports the new state back to the
                    // manager.
                    PiPAction.PLAY_VIDEO_PIP -> mVideoView.start()
                    PiPAction.PAUSE_VIDEO_PIP -> mVideoView.pause()
                    else -> {
                    }
                }
            }

            // The host activity must be a LifecycleOwner; LiveData drops the observer when that
            // owner is destroyed.
            GBPiPVideoManager.getPiPActionLiveData().observe(Utils.getActivityFromContext(context) as LifecycleOwner, mPiPActionObserver!!)
        }
    }

    /**
     * Passing null removes the controls; reattaching the same controller restores them.
     */
    fun showVideoControllers(showControllers: Boolean) {
        if (showControllers) {
            mVideoView.setMediaController(mMediaController)
        } else {
            mVideoView.setMediaController(null)
        }
    }


    fun getPiPButton(): ImageButton {
        return mMediaController.pipButton
    }

    /** Override interface */

    override fun onPrepared(mp: MediaPlayer) {
        mProgressBarView.visibility = View.GONE
        mMalformedRetried = false
        // If a pause saved 42000 ms, playback seeks to 42000 before starting; the seek listener
        // clears itself so it fires only once.
        if (mCurrentPosition > 0) {
            mp.setOnSeekCompleteListener {
                mp.setOnSeekCompleteListener(null)
                mVideoView.start()
            }
            mVideoView.seekTo(mCurrentPosition)
            mVideoView.start()
        } else {
            mVideoView.start()
        }
        // Cleared so that the next prepare starts from the beginning unless another pause saves a
        // position.
        mCurrentPosition = -1
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // Only a malformed source is retried, once, with the same URL. Timeout, IO and unsupported
        // errors are only logged; any other extra closes the host activity.
        mProgressBarView.visibility = View.VISIBLE
        // Every value of what other than server-died is logged as Unknown.
        val errorWhat = if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) "Server died" else "Unknown"
        var errorExtra = "Unknown"
        when (extra) {
            MediaPlayer.MEDIA_ERROR_TIMED_OUT -> errorExtra = "Timed out"
            MediaPlayer.MEDIA_ERROR_IO -> errorExtra = "Error IO"
            MediaPlayer.MEDIA_ERROR_MALFORMED -> {
                errorExtra = "Malformed"
                if (!mMalformedRetried) {
                    mMalformedRetried = true
                    // Reloads the same URL, and the new prepare ends in onPrepared, which hides
                    // the spinner.
                    mVideoView.setVideoURI(Uri.parse(mPlayerUrl))
                    mVideoView.start()
                }
            }
            MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> errorExtra = "Unsupported"
            else -> {
                // Runs only when the view's context is itself an Activity; a wrapped context skips
                // the finish and only logs.
                if (context is Activity) {
                    (context as Activity).setResult(Activity.RESULT_OK, (context as Activity).intent)
                    (context as Activity).finish()
                }
            }
        }
        GBLog.e(TAG, "[Player error] $errorWhat [Extra] $errorExtra")
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true
    }

    /**
     * Only logs; the info event never changes playback.
     */
    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        val infoWhat = when (what) {
            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> "Video rendering start"
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> "Buffering start"
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> "Buffering end"
            MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING -> "Bad interleaving"
            MediaPlayer.MEDIA_INFO_NOT_SEEKABLE -> "Not seekable"
            MediaPlayer.MEDIA_INFO_METADATA_UPDATE -> "Metadata update"
            MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING -> "Video track lagging"
            else -> "Unknown"
        }
        GBLog.i(TAG, "[Player info] $infoWhat")
        // True marks the info event as handled.
        return true
    }

    /**
     * Called from GBVideoView.start after the base start.
     */
    override fun onPlay() {
        GBPiPVideoManager.setVideoState(VIDEO_PLAYING)
    }

    override fun onPause() {
        GBPiPVideoManager.setVideoState(VIDEO_PAUSE)
    }

    /**
     * Reports the end of playback to the manager; the player does not restart or release anything
     * here.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        GBPiPVideoManager.setVideoState(VIDEO_ENDED)
    }
}

/*
 * A process-wide singleton that tracks at most one activity shown in picture-in-picture, held
 * weakly, and two LiveData streams: PiP actions for players to observe, and playback state that
 * players such as GBExoPlayer report back. Registering an activity with setActivityInPiP first
 * finishes any previous one and resets both streams to their unknown values. Starting one of the
 * blacklisted player activities has the same effect.
 */
package com.obvizo.v2.core.common.views.videoplayers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
object GBPiPVideoManager {
    /**
     * Starting an activity of either class evicts the current PiP activity, as handled in
     * onLifeCycleStart.
     */
    private val blackListActivities = arrayOf<Class<out Activity>>(YoutubePlayerActivity::class.java, DailymotionVideoPlayerActivity::class.java)
    /**
     * The reference is weak so it does not keep an activity alive. It is null when nothing is
     * registered.
     */
    private var mActivityInPiPRef: WeakReference<Activity>? = null

    private val mVideoStateLiveData = MutableLiveData<VideoState>(VideoState.UNKNOW)

    private val mPiPActionLiveData = MutableLiveData<PiPAction>(PiPAction.UNKNOWN)

    /**
     * LiveData.setValue must be called on the main thread. Each current observer gets the new
     * value, and later observers get it on subscription.
     */
    fun setPiPAction(pipAction: PiPAction) {
        mPiPActionLiveData.value = pipAction
    }

    fun getPiPActionLiveData() : LiveData<PiPAction> {
        return mPiPActionLiveData
    }

    fun setVideoState(videoState: VideoState) {
        mVideoStateLiveData.value = videoState
    }

    fun getVideoStateLiveData() : LiveData<VideoState> {
        return mVideoStateLiveData
    }

    enum class PiPAction {
        ENTER_VIDEO_PIP,
        EXIT_VIDEO_PIP,
        PLAY_VIDEO_PIP,
        PAUSE_VIDEO_PIP,
        UNKNOWN
    }

    enum class VideoState {
        VIDEO_PLAYING,
        VIDEO_PAUSE,
        VIDEO_ENDED,
        UNKNOW
    }


    /**
     * isInstance also matches subclasses. The loop breaks after the first match, so the removal
     * runs once.
     */
    fun onLifeCycleStart(activity: Activity) {
        for (activityClass in blackListActivities) {
            if (activityClass.isInstance(activity)) {
                removeActivityInPiP()
                break
            }
        }
    }

    fun removeActivityInPiP() {
        // If the reference is null or already cleared, the safe-call chain yields null. Because
        // null == false is false, finish is skipped, but the reset below still runs.
        if (mActivityInPiPRef?.get()?.isFinishing == false) {
            mActivityInPiPRef?.get()?.finish()
        }
        // The same LiveData are reset, so that the players observing them get the next values.
        mVideoStateLiveData.value = VideoState.UNKNOW
        mPiPActionLiveData.value = PiPAction.UNKNOWN
        mActivityInPiPRef = null
    }

    fun setActivityInPiP(activity: Activity) {
        // The old activity is finished before it is replaced, so at most one activity is tracked.
        removeActivityInPiP()
        mActivityInPiPRef = WeakReference(activity)
    }

    fun isPiPAvailable() : Boolean {
        // All three conditions are needed: API 26 or higher, the user setting not disabling PiP,
        // and the device feature. Nothing is cached, so each call reads them again.
        return Utils.hasOreo_API26() && !Settings.getGbsettingsDisablePipAndroid() && GBApplication.getAppContext().packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }

}

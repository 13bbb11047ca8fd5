package com.obvizo.v2.core.common.music

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.ui.TransversalPlayerView
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.data.Settings
import java.lang.ref.WeakReference

/**
 * Keeps the transversal (mini) player on the screen in the foreground: told of each activity or
 * fragment resumed and destroyed, it shows the player in the activity's
 * view_transversal_player_placeholder while a sound is loaded, and removes it when the sound stops.
 */
object GBTransversalPlayerManager {
    private var mActivityRef: WeakReference<Activity>? = null
    private var mPlayerView: TransversalPlayerView? = null

    private val mPlayerStateObserver = Observer<PlayerState> { refreshPlayerView() }

    init {
        GBSoundPlayerManager.playerStateLiveData.observeForever(mPlayerStateObserver)
    }

    fun onLifeCycleResume(activity: Activity?) {
        if (activity != null) {
            if (mActivityRef?.get() !== activity) {
                removePlayerView()
            }
            mActivityRef = WeakReference(activity)
            refreshPlayerView()
        }
    }

    fun onActivityLifeCycleDestroyed(activity: Activity) {
        if (mActivityRef?.get() === activity) {
            removePlayerView()
            mActivityRef = null
        }
    }

    /**
     * The player belongs to the activity: a fragment's end leaves it on its activity.
     */
    fun onFragmentLifeCycleDestroyed(fragment: Fragment) {
        fragment.activity?.let { onLifeCycleResume(it) }
    }

    /**
     * Opens the detail of the sound playing, within its playlist.
     */
    fun openSoundDetail(context: Context) {
        val state = GBSoundPlayerManager.playerStateLiveData.value ?: return
        val sectionId = state.sectionId ?: return
        context.startActivity(NavigationAndDetailsFactory.createSoundDetailIntent(sectionId, emptyList<Any>(),
                GBSoundPlayerManager.currentSoundIndex, context, Settings.getGbsettingsSectionsService(sectionId), 0, state.playlistId))
    }

    private fun refreshPlayerView() {
        val placeholder = mActivityRef?.get()?.findViewById<ViewGroup>(R.id.view_transversal_player_placeholder)
        if (placeholder == null || GBSoundPlayerManager.currentSoundPlaying == null) {
            removePlayerView()
            return
        }
        if (mPlayerView?.parent !== placeholder) {
            removePlayerView()
            val playerView = TransversalPlayerView(placeholder.context)
            mPlayerView = playerView
            placeholder.addView(playerView)
            playerView.initUI()
            InsetsManager.setTransversalPlayerVisibility(InsetsManager.OnScreenVisibility.VISIBLE)
        }
    }

    private fun removePlayerView() {
        mPlayerView?.let {
            it.resetData()
            (it.parent as? ViewGroup)?.removeView(it)
            InsetsManager.setTransversalPlayerVisibility(InsetsManager.OnScreenVisibility.GONE)
        }
        mPlayerView = null
    }
}

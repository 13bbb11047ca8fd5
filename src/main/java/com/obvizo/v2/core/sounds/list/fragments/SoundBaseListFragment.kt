package com.obvizo.v2.core.sounds.list.fragments

import android.os.Bundle
import android.view.View

import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.music.GBSoundPlayerManager

/**
 * Base of the sound lists. Their cells show the player's state, so the cells are bound anew at each
 * change of that state.
 */
abstract class SoundBaseListFragment : AbsAutomaticLoadMoreListFragment() {

    protected var isAutomaticLoadMoreEnabled: Boolean = true
        @JvmName("setAutomaticLoadMore")
        set(value) {
            field = value
            setAutomaticLoadMoreEnabled(value)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GBSoundPlayerManager.playerStateLiveData.observe(viewLifecycleOwner) {
            recyclerAdapter.notifyDataSetChanged()
        }
    }
}

/*
 * Subclasses the Android toolbar detail activity; newFragment returns the parent's fragment for
 * each position unchanged.
 */
package com.obvizo.v2.core.sounds.detail.activities

import androidx.fragment.app.Fragment

class SoundPodcastDetailToolbarSlideGrenadineActivity : SoundPodcastDetailToolbarAndroidActivity() {
    override fun newFragment(position: Int): Fragment {
        val fragment =  super.newFragment(position)

        return fragment
    }
}

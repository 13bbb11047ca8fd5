package com.obvizo.v2.core.sounds.detail.activities

import android.content.Context

import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastToolbarUpBannerPlayer

/**
 * Sound detail whose pages carry the compact player of the up-toolbar layout.
 */
open class SoundPodcastDetailToolbarUpActivity : SoundPodcastDetailToolbarAndroidActivity() {

    override fun newPlayer(context: Context): SoundPodcastPlayer {
        return SoundPodcastToolbarUpBannerPlayer(context)
    }
}

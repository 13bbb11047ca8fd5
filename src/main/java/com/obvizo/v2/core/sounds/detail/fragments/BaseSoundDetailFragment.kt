/*
 * Builds one detail page for the sound at its position in the host's list. The sound, section id
 * and playlist id come from the hosting SoundPodcastDetailToolbarAndroidActivity, so the page only
 * works inside that activity or a subclass. The cover loads into the page, and its bitmap feeds
 * the blurred background. The title takes the section's font. The player comes from
 * host.newPlayer, and it is added, tinted and then bound to this sound's index in the host's list.
 */
package com.obvizo.v2.core.sounds.detail.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailGrenadineBackground
import com.obvizo.v2.data.Settings

/**
 * One page of a sound's detail: its cover over the blurred cover, its title, and the player's
 * controls bound to the sound. The host activity holds the playlist and makes the player.
 */
open class BaseSoundDetailFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws ClassCastException when the page is hosted by any other activity.
        val host = requireActivity() as SoundPodcastDetailToolbarAndroidActivity
        val position = requireArguments().getInt(ARG_POSITION)
        // Throws if the host's list no longer holds this position, for example when a recreated
        // page meets a shorter fallback playlist.
        val sound = host.sounds[position]
        val sectionId = host.sectionId
        val view = inflater.inflate(R.layout.sound_podcast_detail_fragment, container, false)

        val background = view.findViewById<SoundPodcastDetailGrenadineBackground>(R.id.sound_detail_background)
        background.initUI(sectionId)
        val cover = view.findViewById<GBImageView>(R.id.sound_detail_cover)
        // Uses the loader's cache and skips resizing. The listener only drives the background.
        GBImageLoader.init().url(sound.thumbnail).displayInto(cover).useCache().noResize()
                .listener(object : ImageFileListener {
                    override fun onImageFileLoadStarted() {}

                    override fun onImageFileLoadSuccess(response: GBImageResponse) {
                        // The bitmap may be null when the response has no image data.
                        background.setBackgroundImage(response.imageData?.mBitmap)
                    }

                    override fun onImageFileLoadFailed(response: GBImageResponse) {
                        // Without a cover, the background's image effect is switched off.
                        background.setBackgroundImageEffectEnabled(false)
                    }
                })
                .loadImage()

        val title = view.findViewById<GBTextView>(R.id.sound_detail_title)
        title.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(sectionId))
        title.text = sound.title

        // The order matters. initUI inflates the player's own layout, and bindSound then looks up
        // the buttons and seekbar that this layout provides.
        val player = host.newPlayer(requireContext())
        view.findViewById<FrameLayout>(R.id.soundPlayerView).addView(player)
        player.initUI(requireContext(), Settings.getGbsettingsSectionDetailPlayertintcolor(sectionId))
        player.bindSound(sectionId, host.playlistId, host.sounds, position)
        return view
    }

    companion object {
        private const val ARG_POSITION = "position"

        /**
         * Storing the position in the arguments lets the page rebuild itself when the pager
         * recreates it.
         */
        fun newInstance(position: Int): BaseSoundDetailFragment {
            return BaseSoundDetailFragment().apply { arguments = Bundle().apply { putInt(ARG_POSITION, position) } }
        }
    }
}

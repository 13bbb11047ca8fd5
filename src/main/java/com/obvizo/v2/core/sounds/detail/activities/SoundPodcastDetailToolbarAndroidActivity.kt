/*
 * Hosts a pager of detail pages for the sounds of one section, one page per sound. onCreate reads
 * the section id, playlist id and sounds from the intent, and falls back to the playlist loaded in
 * GBSoundPlayerManager when no items are passed. The adapter builds each page through newFragment,
 * and every page reads sounds, sectionId and playlistId back from this activity and asks newPlayer
 * for its controls, so a subclass swaps the player by overriding newPlayer. A player-state
 * observer moves the pager to the sound playing while this activity's playlist is the one playing.
 */
package com.obvizo.v2.core.sounds.detail.activities

import android.content.Context
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.GBSoundDataParser
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastGrenadinePlayer
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer
import com.obvizo.v2.data.Settings

/**
 * Detail of the sounds of a list, one page each, under the action bar with its up button. Opened
 * without items (from the mini player), it pages through the playlist playing. While the list's
 * playlist plays, the page follows the sound playing.
 */
open class SoundPodcastDetailToolbarAndroidActivity : AppCompatActivity() {

    /**
     * Empty string when the intent carries no section id; pages pass it on to the section settings
     * and the player.
     */
    lateinit var sectionId: String
    var playlistId: String? = null
    /**
     * Assigned in onCreate before the adapter is set, so getCount and every page can read it.
     */
    lateinit var sounds: List<PlayerSound>
    private lateinit var mPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(StatsManager.SCREEN_SESSION)
        setContentView(R.layout.sound_podcast_detail_activity)
        sectionId = intent.getStringExtra(NavigationAndDetailsFactory.EXTRA_SECTION_ID) ?: ""
        playlistId = intent.getStringExtra(NavigationAndDetailsFactory.EXTRA_PLAYLIST_ID)
        // The as? cast gives null for a missing or non-list extra, and filterIsInstance drops any
        // element that is not a GBSound.
        val items = (intent.getSerializableExtra(NavigationAndDetailsFactory.EXTRA_ITEMS) as? List<*>)?.filterIsInstance<GBSound>()
        // A null or empty list falls back to a snapshot copy of the player's current playlist, or
        // to an empty list when nothing is loaded. A non-empty list is converted to PlayerSound
        // entries by the parser.
        sounds = if (items.isNullOrEmpty()) ArrayList(GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.value ?: arrayListOf())
                else GBSoundDataParser.parseListGBSoundToPlaylist(items)

        supportActionBar?.apply {
            title = Settings.getGbsettingsSectionsTitle(sectionId)
            setDisplayHomeAsUpEnabled(true)
        }

        mPager = findViewById(R.id.player_page)
        // Only the page on screen reaches RESUMED with this behaviour. The state adapter may
        // destroy off-screen pages and recreate them from their saved arguments.
        mPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = sounds.size

            override fun getItem(position: Int) = newFragment(position)
        }
        // Defaults to the first page when no position is passed.
        mPager.currentItem = intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_POSITION, 0)

        // Tied to the activity's lifecycle. It only moves the pager when the state's playlist id
        // equals this activity's and a sound is playing.
        GBSoundPlayerManager.playerStateLiveData.observe(this) { state ->
            if (state.playlistId == playlistId && GBSoundPlayerManager.currentSoundPlaying != null) {
                // The manager's index is used directly as a page index, so it matches the right
                // page only while both lists share the same order.
                mPager.currentItem = GBSoundPlayerManager.currentSoundIndex
            }
        }
    }

    /**
     * The default page gets only its position and reads everything else from this activity.
     */
    open fun newFragment(position: Int): Fragment {
        return BaseSoundDetailFragment.newInstance(position)
    }

    /**
     * The player's controls of each page.
     */
    open fun newPlayer(context: Context): SoundPodcastPlayer {
        // Default controls for each page; SoundPodcastDetailToolbarUpActivity overrides this.
        return SoundPodcastGrenadinePlayer(context)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button closes the activity instead of navigating to a parent screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

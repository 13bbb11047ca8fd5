/*
 * Robolectric tests of the podcast section, the sound detail, the shared sound player, its mini
 * player, the sleep timer and the home's podcast widget, against a local replacement server. Setup
 * saves the sample settings, resets Settings and gives every stream a 600 ms length in
 * Robolectric's media player. Teardown stops the player singleton and the server. Playback is
 * started by clicks and awaited through the player's live state. Time-based behaviour, the end of
 * a sound and the sleep timer, is driven by advancing the main looper's clock.
 */
package com.obvizo.v2.core

import com.obvizo.v2.waitFor
import android.os.Looper
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import androidx.viewpager.widget.ViewPager
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.music.sleepmode.SleepModePopupManager
import com.obvizo.v2.core.common.music.sleepmode.fragments.SleepModeRemainingTimePopupFragment
import com.obvizo.v2.core.common.music.sleepmode.fragments.SleepModeTimePickerPopupFragment
import com.obvizo.v2.core.common.music.ui.TransversalPlayerView
import com.obvizo.gbuikit.components.pickers.GBUITimePicker
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListGrenadinePlayCell
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSlideGrenadineActivity
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundListGrenadineFragment
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import server.ReplacementServer
import java.io.File
import java.time.Duration

/**
 * The podcast section of the sample app, its sound detail, the player and the mini player, against
 * the replacement server. The platform player is Robolectric's: each stream lasts 600 ms.
 */
@RunWith(RobolectricTestRunner::class)
class SoundsTest {

    @Before
    fun startServer() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.obvizo.v2.androidx-startup")
        System.setProperty(GBNetworkManager.REPLACEMENT_SERVER_PROPERTY, "http://127.0.0.1:" + ReplacementServer.start(0))
        val text = File("stubs/server/data/apps/42/settings.json").readText()
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(text, Settings.SETTINGS_FILE)
        Settings.reset()
        // The provider answers for any data source, so playback needs no real media.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(600, 0) }
    }

    @After
    fun stopServer() {
        // The player is a singleton shared by all tests; stopping it first keeps a sound or a
        // sleep timer from running into the next test.
        GBSoundPlayerManager.stop()
        ReplacementServer.stop()
    }


    /**
     * Advances the main looper's clock by the given time, running every task that falls due.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Null when no sound is current.
     */
    private fun playingId() = GBSoundPlayerManager.currentSoundPlaying?.id

    /** The podcast section as its root's shortcut opens it, in an activity with the root's layout. */
    private fun openSection(): Pair<FragmentActivity, SoundListGrenadineFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The root layout supplies the fragment container used below and the placeholder that the
        // mini player takes.
        activity.setContentView(R.layout.browsing_root_activity)
        val fragment = NavigationAndDetailsFactory.createSectionFragment("podcasts") as SoundListGrenadineFragment
        activity.supportFragmentManager.beginTransaction().add(R.id.view_fragment_container, fragment).commitNow()
        waitFor { fragment.getmItemsList().isNotEmpty() }
        fragment.recyclerView.measure(0, 0)
        fragment.recyclerView.layout(0, 0, 1080, 600)
        // The list is laid out 1080 by 600, so only its first rows have holders.
        return Pair(activity, fragment)
    }

    @Test
    fun thePodcastListShowsTheServersSoundsOpensOneAndLoadsTheNextPage() {
        val (activity, fragment) = openSection()
        // The first page holds ten sounds, ids 5001 to 5010.
        assertEquals((5001..5010).map { it.toString() }, fragment.getmItemsList().map { it.id })
        val list = fragment.recyclerView

        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SoundPodcastDetailToolbarSlideGrenadineActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_POSITION, -1))
        // The detail receives the playlist id of the section list.
        assertEquals("podcasts0", intent.getStringExtra(NavigationAndDetailsFactory.EXTRA_PLAYLIST_ID))

        waitFor {
            // Each round scrolls 30 px and lays out again until the second page of two sounds has
            // been appended.
            list.scrollBy(0, 30)
            list.layout(0, 0, 1080, 600)
            fragment.getmItemsList().size > 10
        }
        assertEquals((5001..5012).map { it.toString() }, fragment.getmItemsList().map { it.id })
        assertEquals(12, list.adapter!!.itemCount)
    }

    @Test
    fun aCellsPlayButtonPlaysItsSoundThenTheNextWhileTheMiniPlayerShowsAndControlsIt() {
        val (activity, fragment) = openSection()
        val list = fragment.recyclerView
        fun cell(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView as SoundListGrenadineCell

        // The play control of row 1 plays sound 5002.
        cell(1).mSoundControlView.performClick()
        waitFor { GBSoundPlayerManager.playerStateLiveData.value!!.status == PlayerStatus.PLAYING }
        assertEquals("5002", playingId())
        // Lays the list out again so the cells rebind with the new play state before their
        // selection is read.
        list.layout(0, 0, 1080, 600)
        // Only the playing row's control is selected.
        assertEquals(listOf(false, true, false), (0..2).map { cell(it).mSoundControlView.isSelected })

        // The mini player takes the root's placeholder and names the sound playing.
        val placeholder = activity.findViewById<ViewGroup>(R.id.view_transversal_player_placeholder)
        // The mini player is added as the placeholder's first child.
        val mini = placeholder.getChildAt(0) as TransversalPlayerView
        val titles = mini.soundRecyclerView
        // Waits for the title list to bind position 1, the index of the playing sound in the list.
        waitFor { titles.findViewHolderForAdapterPosition(1) != null }
        val title = titles.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<GBTextView>(R.id.tv_transversal_title)
        assertEquals("City hall debate", title.text.toString())

        // At its end the next sound of the list plays.
        idleFor(700)
        // With 600 ms streams, 700 ms of looper time ends 5002, and the player moves on to 5003,
        // the next sound of the list.
        waitFor { playingId() == "5003" && GBSoundPlayerManager.playerStateLiveData.value!!.status == PlayerStatus.PLAYING }
        assertEquals("5003", playingId())

        mini.pauseButtonContainer.performClick()
        // Pause takes effect at once, with no wait.
        assertEquals(PlayerStatus.PAUSED, GBSoundPlayerManager.playerStateLiveData.value!!.status)
        mini.closeButtonContainer.performClick()
        // Closing the mini player clears the current sound and removes the mini player from the
        // placeholder.
        assertNull(playingId())
        assertEquals(0, placeholder.childCount)
    }

    @Test
    fun theDetailPlaysTheChosenSoundAndItsNextButtonPlaysTheNextOnTheNextPage() {
        val items = ArrayList<GBItem>()
        // Fetches the first page of the podcasts section through DataManager; a failure is ignored
        // and leaves the wait unmet.
        DataManager.instance().getItems("podcasts", 0, 1, 10, object : IDataManager.ItemsListener {
            override fun itemsRetrieved(container: IDataManager.ItemsContainer) { items.addAll(container.items) }
            override fun itemsNotRetrieved() {}
        })
        waitFor { items.isNotEmpty() }
        // Opens the detail at index 3 of the fetched items, sound 5004, within the section's
        // playlist.
        val intent = NavigationAndDetailsFactory.createSoundDetailIntent("podcasts", items, 3, GBApplication.getAppContext(),
            SettingsConstants.Service.PODCAST, 0, "podcasts0")
        val activity = Robolectric.buildActivity(SoundPodcastDetailToolbarSlideGrenadineActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.player_page)
        // The pager starts on the chosen index.
        assertEquals(3, pager.currentItem)
        // Finds the detail fragment whose position argument matches; first() fails if the pager
        // has not created that page.
        fun page(position: Int) = activity.supportFragmentManager.fragments.filterIsInstance<BaseSoundDetailFragment>()
            .first { it.requireArguments().getInt("position") == position }.requireView()
        assertEquals("Tram works update", page(3).findViewById<GBTextView>(R.id.sound_detail_title).text.toString())

        // The play button starts 5004 and becomes selected.
        page(3).findViewById<android.view.View>(R.id.player_play).performClick()
        waitFor { GBSoundPlayerManager.playerStateLiveData.value!!.status == PlayerStatus.PLAYING }
        assertEquals("5004", playingId())
        assertTrue(page(3).findViewById<android.view.View>(R.id.player_play).isSelected)
        // Pressing the pause button of the sound playing dims it.
        val states = page(3).findViewById<android.widget.ImageButton>(R.id.player_play).drawable as android.graphics.drawable.StateListDrawable
        // The drawable for selected and pressed differs from the one for selected alone, so a
        // press on the playing sound's button shows another image.
        val selected = android.R.attr.state_selected
        assertTrue(states.getStateDrawable(states.findStateDrawableIndex(intArrayOf(selected, android.R.attr.state_pressed))) !==
            states.getStateDrawable(states.findStateDrawableIndex(intArrayOf(selected))))

        // The forward button plays 5005 and also moves the pager to its page, index 4.
        page(3).findViewById<android.view.View>(R.id.player_forward).performClick()
        waitFor { GBSoundPlayerManager.playerStateLiveData.value!!.status == PlayerStatus.PLAYING }
        assertEquals("5005", playingId())
        assertEquals(4, pager.currentItem)
    }

    @Test
    fun theSleepTimerStartedFromItsDialogStopsTheSoundAtItsEndAndClosesTheRemainingTimeDialog() {
        val (activity, fragment) = openSection()
        (fragment.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView as SoundListGrenadineCell).mSoundControlView.performClick()
        waitFor { GBSoundPlayerManager.playerStateLiveData.value!!.status == PlayerStatus.PLAYING }

        // Opens the time picker dialog for the section and its playlist.
        SleepModePopupManager.initializeTimePickerPopup(activity, "podcasts", "podcasts0")
        waitFor { activity.supportFragmentManager.findFragmentByTag(SleepModeTimePickerPopupFragment.TAG)?.view != null }
        val picker = activity.supportFragmentManager.findFragmentByTag(SleepModeTimePickerPopupFragment.TAG) as SleepModeTimePickerPopupFragment
        val timePicker = picker.requireView().findViewById<GBUITimePicker>(R.id.sleep_mode_time_picker)
        timePicker.setCurrentTime(GBUITimePicker.GBUITime.newFromMinutes(1))
        // One minute reads back as 60 from the picker.
        waitFor { timePicker.selectedTime.value == 60 }
        picker.requireView().findViewById<android.view.View>(R.id.btn_start_timer).performClick()
        // Opens the dialog that shows the time left, which must close when the timer ends.
        SleepModePopupManager.initializeTimeRemainingPopup(activity, "podcasts")
        waitFor { activity.supportFragmentManager.findFragmentByTag(SleepModeRemainingTimePopupFragment.TAG)?.view != null }
        // The section's sounds go on playing (the playlist loops) until the minute is over.
        assertTrue(playingId() != null)

        // 62 rounds of one second of looper time, 62 s in all, run past the 60 s timer. The short
        // real sleep gives work on other threads a chance to run between rounds.
        for (i in 0 until 62) {
            idleFor(1000)
            Thread.sleep(5)
        }
        // At the end of the timer the sound stops and the remaining time dialog is removed.
        waitFor { playingId() == null && activity.supportFragmentManager.findFragmentByTag(SleepModeRemainingTimePopupFragment.TAG) == null }
        assertNull(playingId())
        assertNull(activity.supportFragmentManager.findFragmentByTag(SleepModeRemainingTimePopupFragment.TAG))
    }

    @Test
    fun thePodcastWidgetShowsTheSectionsFirstSoundsPlaysOneAndOpensItsDetail() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The about section hosts the home, whose podcast widget lists sounds with play icons.
        val about = NavigationAndDetailsFactory.createSectionFragment("about")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, about).commitNow()
        val list = about.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.home_recycler_view)
        // Lays the home out 4000 px tall so all its widget cells can be attached, and keeps only
        // the podcast play cells. It is called again for each check so that the cells read are the
        // ones attached after any rebinding.
        fun cells(): List<WPodcastListGrenadinePlayCell> {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 4000)
            return (0 until list.childCount).mapNotNull { list.getChildAt(it) as? WPodcastListGrenadinePlayCell }
        }
        // The widget shows the first three sounds of the section.
        waitFor { cells().size == 3 }
        assertEquals(listOf("Morning briefing", "City hall debate", "Market stories"),
            cells().map { it.mCellTitle.titleView.text.toString() })

        cells()[1].mCellPlayerIcon.performClick()
        waitFor { GBSoundPlayerManager.playerStateLiveData.value!!.status == PlayerStatus.PLAYING }
        assertEquals("5002", playingId())
        // Sounds played from the widget belong to the widget's playlist, not the section's.
        assertEquals("w_podcasts", GBSoundPlayerManager.playerStateLiveData.value!!.playlistId)
        assertEquals(listOf(false, true, false), cells().map { it.mCellPlayerIcon.isSelected })

        // Tapping a cell body rather than its play icon opens the detail at that cell's index.
        cells()[2].performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SoundPodcastDetailToolbarSlideGrenadineActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_POSITION, -1))
    }
}

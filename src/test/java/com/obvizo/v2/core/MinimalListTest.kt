/*
 * Robolectric tests that drive the minimal article list and the home's immersive card banner
 * widgets against a local replacement server. Each test first rewrites the sample settings by
 * plain text replacement, saves them where Settings reads them and resets Settings. It then adds a
 * section fragment to a bare FragmentActivity, waits for the server's items and lays the
 * RecyclerViews out by hand at fixed sizes so that view holders exist to inspect and click. The
 * before and after methods start the server and point the network layer at it for each test, then
 * stop the shared sound player and the server.
 */
package com.obvizo.v2.core

import com.obvizo.v2.waitFor
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.articles.list.fragments.ArticleListMinimalFragment
import com.obvizo.v2.core.articles.list.views.ArticleListMinimalCell
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots
import com.obvizo.v2.data.Settings
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerStatus
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSlideGrenadineActivity
import com.obvizo.v2.core.widgets.WidgetBannerGrenadineCell
import com.obvizo.v2.core.widgets.content.events.views.WEventImmersiveCardBannerCell
import com.obvizo.v2.core.widgets.content.maps.views.WMapImmersiveCardBannerCell
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastImmersiveCardBannerCell
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ReplacementServer
import java.io.File

/**
 * The minimal article list and the immersive card banner widgets of the sample app, against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class MinimalListTest {

    /**
     * Runs before each test. The provider is created first, as the system would at app start, and
     * the server property is set before any section fragment makes a request.
     */
    @Before
    fun startServer() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.obvizo.v2.androidx-startup")
        // The value returned by start(0) is used as the port of the base URL the network manager
        // is redirected to.
        System.setProperty(GBNetworkManager.REPLACEMENT_SERVER_PROPERTY, "http://127.0.0.1:" + ReplacementServer.start(0))
    }

    /**
     * The sound player is a shared singleton, so it is stopped here; otherwise a sound started by
     * one test would still be playing in the next.
     */
    @After
    fun stopServer() {
        GBSoundPlayerManager.stop()
        ReplacementServer.stop()
    }

    /**
     * Reads the sample settings file and applies each pair in order, replacing every occurrence of
     * its first string with its second. A pair whose first string is absent changes nothing and
     * raises no error. The result is saved to the sandbox settings file, and Settings.reset()
     * makes the next read load it rather than the settings read before.
     */
    private fun useSettings(vararg replacements: Pair<String, String>) {
        var text = File("stubs/server/data/apps/42/settings.json").readText()
        replacements.forEach { text = text.replace(it.first, it.second) }
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(text, Settings.SETTINGS_FILE)
        Settings.reset()
    }


    @Test
    fun theMinimalListPagesTheServersArticlesLoadsMoreWhenSwipedOnAndOpensTheTappedOne() {
        // Switches the news section's template from condensed to minimal and turns on its pager,
        // giving the pager an on colour.
        useSettings(""""template": "condensed",""" to """"template": "minimal", "minimal": {"showpager": true, "pager": {"oncolor": "#E53935"}},""")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The factory picks the fragment class from the settings, so this cast fails if the
        // template replacement above did not apply.
        val fragment = NavigationAndDetailsFactory.createSectionFragment("news") as ArticleListMinimalFragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor { fragment.getmItemsList().isNotEmpty() }
        // The first page holds ten articles, ids 1001 to 1010.
        assertEquals((1001..1010).map { it.toString() }, fragment.getmItemsList().map { it.id })

        val list = fragment.recyclerView
        // Exact 1080 by 1920 specs make each cell a full-width page; the width check below and the
        // 6 × 1080 scroll depend on that width.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView as ArticleListMinimalCell
        assertEquals(listOf(1080, fragment.getmItemsList()[0].title), listOf(first.width, first.mTitle.text.toString()))
        assertEquals(View.VISIBLE, first.mPicture.visibility)
        // Takes the fragment root's direct children; single() fails unless exactly one pager dots
        // view is among them.
        val dots = (fragment.requireView() as android.view.ViewGroup).let { root -> (0 until root.childCount).map { root.getChildAt(it) } }
            .filterIsInstance<RecyclerPagerIndicatorDots>().single()
        assertEquals(View.VISIBLE, dots.visibility)

        // Swiped on to the seventh article, four before the end, the list asks for the next page.
        list.scrollBy(6 * 1080, 0)
        // 6 × 1080 = 6480 px lands on index 6, the seventh page, and the dots follow it.
        assertEquals(6, dots.getCurrentDotSelectionPosition())
        waitFor { fragment.getmItemsList().size > 10 }
        // The second page adds two articles, 1011 and 1012, so twelve in all.
        assertEquals((1001..1012).map { it.toString() }, fragment.getmItemsList().map { it.id })

        // Lays the list out again after the scroll so a holder is bound at position 6 before it is
        // looked up.
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity", intent.component!!.className)
        // The default of -1 would show that the position extra was never set.
        assertEquals(6, intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_POSITION, -1))
    }

    @Test
    fun theImmersiveCardBannerWidgetsOfTheHomeShowTheirSectionsItemsAndOpenTheTappedOne() {
        // The first replacement changes one template value from 30 to 29. The second puts three
        // widgets in the home's list, and the third inserts places and events widget definitions
        // at the start of the widgets object. Their trailing comma keeps the JSON valid before the
        // entries already there.
        useSettings(""""type": 7, "template": 30,""" to """"type": 7, "template": 29,""",
            """"widgets": ["w_about", "w_podcasts"]""" to """"widgets": ["w_podcasts", "w_places", "w_events"]""",
            """"widgets": {""" to """"widgets": {"w_places": {"type": 4, "template": 29, "sectionid": "places", "nbitems": 5, "show": {"address": true}},
                "w_events": {"type": 5, "template": 29, "sectionid": "events", "nbitems": 2},""")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The about section hosts the home and its widget list.
        val about = NavigationAndDetailsFactory.createSectionFragment("about")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, about).commitNow()
        val home = about.requireView().findViewById<RecyclerView>(R.id.home_recycler_view)
        // Measures with unspecified specs and lays the home out 6000 px tall so all its widgets
        // can be attached at once. It then returns the inner list of each banner cell and skips
        // cells of any other kind. It is called again on every check because widgets fill in as
        // their data arrives.
        fun banners(): List<RecyclerView> {
            home.measure(0, 0)
            home.layout(0, 0, 1080, 6000)
            return (0 until home.childCount).mapNotNull { (home.getChildAt(it) as? WidgetBannerGrenadineCell)?.mRecyclerView }
        }
        fun cards(banner: RecyclerView): List<View> {
            // Each banner is laid out 1080 by 1000 so its cards are attached; children are
            // returned in layout order.
            banner.layout(0, 0, 1080, 1000)
            return (0 until banner.childCount).map { banner.getChildAt(it) }
        }
        waitFor { banners().size == 3 }
        // The destructuring assumes that the banners appear in the order of the widget list set
        // above.
        val (podcasts, places, events) = banners()
        assertEquals(listOf("Morning briefing", "City hall debate", "Market stories"),
            cards(podcasts).map { (it as WPodcastImmersiveCardBannerCell).mTitleView.titleView.text.toString() })
        assertEquals(listOf("Town hall" to "1 Market square", "Central library" to "8 River street"),
            cards(places).map { (it as WMapImmersiveCardBannerCell).let { c -> c.mTitleView.titleView.text.toString() to c.mBottomInfoText.text.toString() } })
        assertEquals(listOf("Christmas concert", "Ice skating night"),
            cards(events).map { (it as WEventImmersiveCardBannerCell).mTitleView.titleView.text.toString() })

        // A podcast card's duration plays its sound; the cards show which one plays.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(600, 0) }
        (cards(podcasts)[0] as WPodcastImmersiveCardBannerCell).mDurationContainer.performClick()
        // The click on the duration starts playback through the shared player; this waits until
        // its state reports PLAYING.
        waitFor { GBSoundPlayerManager.playerStateLiveData.value?.status == PlayerStatus.PLAYING }
        // The first podcast, 5001, plays within the playlist named after the widget.
        assertEquals(listOf("5001", "w_podcasts"), listOf(GBSoundPlayerManager.currentSoundPlaying?.id, GBSoundPlayerManager.playerStateLiveData.value!!.playlistId))
        // Looks the banner up again so the check reads the views attached after the state change;
        // only the first card's play icon is selected.
        assertEquals(listOf(true, false, false), cards(banners()[0]).map { (it as WPodcastImmersiveCardBannerCell).mDurationPlayIcon.isSelected })

        // Tapping a card body rather than its duration opens the detail at that card's index.
        cards(podcasts)[1].performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SoundPodcastDetailToolbarSlideGrenadineActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_POSITION, -1))
    }
}

/*
 * Exercises the news, events and places sections of app 42, the app's two video players and its
 * upload stream, under Robolectric, against a replacement server started for each test. Sections
 * are built by NavigationAndDetailsFactory inside a plain FragmentActivity. openItem adds the
 * list, waits for items, lays out the recycler, taps a row and returns the intent it started; each
 * test then feeds that intent to Robolectric to build the detail activity. page waits until a
 * detail pager page is bound. Settings are copied from the stub file before each test, and
 * useNewsSettings rewrites them for the test that needs another news template. waitFor polls until
 * asynchronous loads land.
 */
package com.obvizo.v2.core

import com.obvizo.v2.waitFor
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.widget.VideoView
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager
import com.obvizo.v2.core.common.views.videoplayers.gbvideoview.GBVideoPlayer
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import com.obvizo.v2.core.common.views.videoplayers.gbexoplayer.GBExoPlayer
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity
import com.obvizo.v2.core.articles.list.fragments.ArticleListImmersiveFragment
import com.obvizo.v2.core.articles.list.views.ArticleListImmersiveCell
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.detail.activities.MapsDetailGrenadineActivity
import com.obvizo.v2.core.maps.detail.views.MapsDetailGrenadineButtonsContainer
import com.obvizo.v2.core.maps.list.mapslider.MapSliderView
import com.obvizo.v2.core.maps.list.fragments.MapsListSplitFragment
import com.obvizo.v2.core.maps.list.views.MapsListSplitCell
import com.obvizo.v2.data.Settings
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
 * The articles, events, maps and videos sections of the sample app and their details, against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class MediaSectionsTest {

    @Before
    fun startServer() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.obvizo.v2.androidx-startup")
        // The server address goes into the property the network layer reads, before any section
        // loads.
        System.setProperty(GBNetworkManager.REPLACEMENT_SERVER_PROPERTY, "http://127.0.0.1:" + ReplacementServer.start(0))
        val text = File("stubs/server/data/apps/42/settings.json").readText()
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(text, Settings.SETTINGS_FILE)
        Settings.reset()
    }

    @After
    fun stopServer() = ReplacementServer.stop()

    @Test
    fun anArticleOfTheNewsSectionOpensOnItsDetailPage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The cast to AbsBaseListFragment fails the test if the section's template gives another
        // kind of fragment.
        val fragment = NavigationAndDetailsFactory.createSectionFragment("news") as AbsBaseListFragment
        // Position 1 is the second row, and the detail pager opens on that article.
        val intent = openItem(activity, fragment, 1)

        val detail = Robolectric.buildActivity(ArticleDetailActivity::class.java, intent).setup().get()
        // The pager's first child is its internal RecyclerView. page waits for the holder at
        // position 1, the tapped article.
        val page = page(detail.mPager.getChildAt(0) as RecyclerView, 1)
        assertEquals("Berlin tram line 12 reopens", page.findViewById<TextView>(R.id.article_detail_title).text.toString())
        assertEquals("Tom Roe - Saturday 12 December", page.findViewById<TextView>(R.id.article_detail_infos).text.toString())
        // The body goes through loadDataWithBaseURL, so the shadow's last loaded data holds the
        // HTML exactly as served.
        assertEquals("<p>The tram line 12 runs again from Monday after three months of works.</p>",
            shadowOf(page.findViewById<WebView>(R.id.article_detail_content)).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun anEventOpensOnItsDetailPageWhoseBuyButtonOpensTheShop() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = NavigationAndDetailsFactory.createSectionFragment("events") as AbsBaseListFragment
        val intent = openItem(activity, fragment, 1)
        // The detail class is checked by name before the intent is used to build it.
        assertEquals("com.obvizo.v2.core.events.detail.activities.EventDetailActivity", intent.component!!.className)

        val detail = Robolectric.buildActivity(EventDetailActivity::class.java, intent).setup().get()
        val pages = detail.mPager.getChildAt(0) as RecyclerView
        val page = page(pages, 0)
        assertEquals("Christmas concert", page.findViewById<TextView>(R.id.event_detail_cover_event_title).text.toString())
        assertEquals("Cathedral square", page.findViewById<TextView>(R.id.event_detail_cover_event_address).text.toString())
        // The buy button starts a view intent whose data is the event's ticket address.
        page.findViewById<View>(R.id.event_detail_cover_event_button).performClick()
        assertEquals("https://demo-app.example/tickets/2001", shadowOf(detail).nextStartedActivity.dataString)
        // On the next page the event's buy button is hidden.
        detail.mPager.setCurrentItem(1, false)
        assertEquals(View.GONE, page(pages, 1).findViewById<View>(R.id.event_detail_cover_event_button).visibility)
    }

    @Test
    fun theImmersiveListPagesTheServersArticlesReturnsToTheDetailsPageAndLoadsTheNextPageFromThere() {
        // The news template becomes immersive, with a toolbar on its cells and favourite and share
        // icons enabled. useNewsSettings also adds a bookmark section.
        useNewsSettings(""""template": "immersive", "immersiveshow": {"toolbar": true}, "details": {"toolbar": {"iconFavoris": {"enabled": true}, "iconShare": {"enabled": true}}},
            "immersivetitle": {"font": {"size": 24}}, "immersivesubtitle": {"font": {"size": 14}}, "immersivetext": {"font": {"size": 14}},
            "immersiveauthor": {"font": {"size": 12}},""")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = NavigationAndDetailsFactory.createSectionFragment("news") as ArticleListImmersiveFragment
        val intent = openItem(activity, fragment, 0)
        // The first loaded page holds ten articles, with ids 1001 to 1010.
        assertEquals((1001..1010).map { it.toString() }, fragment.getmItemsList().map { it.id })
        // The immersive list asks the detail to report back the page it ends on.
        assertEquals(true, intent.getBooleanExtra("pageNumberReturn", false))

        // The detail, paged on to the ninth article and closed, gives its page back.
        val detail = Robolectric.buildActivity(ArticleDetailActivity::class.java, intent).setup().get()
        detail.mPager.setCurrentItem(8, false)
        detail.finish()
        // The pager index comes back as the result code: 8 here.
        assertEquals(8, shadowOf(detail).resultCode)
        // The result is handed to the list by hand with the same code. The list then loads its
        // next page, bringing ids 1011 and 1012.
        shadowOf(activity).receiveResult(intent, 8, null)
        waitFor { fragment.getmItemsList().size > 10 }
        assertEquals((1001..1012).map { it.toString() }, fragment.getmItemsList().map { it.id })

        // The cell's toolbar shares the article's address.
        val list = fragment.recyclerView
        // Layout creates the holders of the visible rows. The cell is the first visible row, and
        // article is picked through that cell's adapter position, so the two match.
        list.layout(0, 0, 1080, 1920)
        val cell = list.findViewHolderForAdapterPosition((list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())!!.itemView as ArticleListImmersiveCell
        val article = fragment.getmItemsList()[list.getChildAdapterPosition(cell)]
        val items = cell.mIconContainer.findViewById<ViewGroup>(R.id.toolbar_items_list)
        (items.getChildAt(1) as CommonToolbarItem).mImageButton.performClick()
        assertEquals(article.url, shadowOf(activity).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!.getStringExtra(android.content.Intent.EXTRA_TEXT))

        // The favourite item stores the article and shows it stored; a second tap removes it.
        val favourite = items.getChildAt(0) as CommonToolbarItem
        // Child 0 must be the favourite item before its clicks are checked.
        assertEquals(CommonToolbarItem.ItemType.FAVORITE, favourite.type)
        favourite.mImageButton.performClick()
        // The item's selected state and the data manager's favourite store must change together.
        assertEquals(listOf(true, true), listOf(favourite.isSelected, DataManager.instance().isFavorite(article)))
        favourite.mImageButton.performClick()
        assertEquals(listOf(false, false), listOf(favourite.isSelected, DataManager.instance().isFavorite(article)))
    }

    @Test
    fun aPlaceOpensOnItsDetailPageWithItsMapAndContactButtons() {
        val places = ArrayList<GBItem>()
        // The places are fetched through DataManager before any view exists. The listener adds
        // them to places, and waitFor holds until it has.
        DataManager.instance().getItems("places", -1, 1, 10, object : IDataManager.ItemsListener {
            override fun itemsRetrieved(container: IDataManager.ItemsContainer) { places.addAll(container.items) }
            override fun itemsNotRetrieved() {}
        })
        waitFor { places.isNotEmpty() }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The slider is the activity's only content. It is set up for the section and then given
        // the fetched places.
        val slider = MapSliderView(activity)
        activity.setContentView(slider)
        slider.initUI("places")
        slider.addList(places)
        // Measuring and laying out the slider and then its inner recycler give row 0 a holder to
        // click.
        slider.measure(0, 0)
        slider.layout(0, 0, 1080, 600)
        val list = slider.findViewById<RecyclerView>(R.id.map_slider_recyclerview)
        list.layout(0, 0, 1080, 400)
        // Tapping the first row starts the place detail, and the started intent builds the detail
        // activity.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val detail = Robolectric.buildActivity(MapsDetailGrenadineActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val page = page(detail.mPager.getChildAt(0) as RecyclerView, 0)
        assertEquals("Town hall", page.findViewById<ItemTitleView>(R.id.map_title).titleView.text.toString())
        assertEquals("1 Market square", page.findViewById<TextView>(R.id.map_address).text.toString())
        val buttons = page.findViewById<MapsDetailGrenadineButtonsContainer>(R.id.map_button).mButtonsContainer
        // The first place has four buttons: route, mail, phone and website, in that order. Each
        // one starts a view intent whose data is read after its click.
        assertEquals(4, buttons.childCount)
        val started = (0 until 4).map {
            buttons.getChildAt(it).performClick()
            shadowOf(detail).nextStartedActivity.dataString
        }
        assertEquals(listOf("https://maps.google.com/maps?daddr=48.8566,2.3522", "mailto:hall@demo-app.example", "tel:+33100000000",
            "https://demo-app.example/hall"), started)

        // The second place has neither mail, phone nor website; a place without a point has no route.
        detail.mPager.setCurrentItem(1, false)
        assertEquals(1, page(detail.mPager.getChildAt(0) as RecyclerView, 1).findViewById<MapsDetailGrenadineButtonsContainer>(R.id.map_button).mButtonsContainer.childCount)
        val noPoint = MapsDetailGrenadineButtonsContainer(detail)
        noPoint.initContainerAndButtons("places", false, null)
        assertEquals(0, noPoint.mButtonsContainer.childCount)
    }

    @Test
    fun aVideoPlayerInitialisedBeforeItsActivityEntersPictureInPictureKeepsPlayingThere() {
        // Picture-in-picture is declared as a system feature so the player is allowed to use it.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val player = GBVideoPlayer(controller.get())
        controller.get().setContentView(player)
        // The shadow VideoView never prepares by itself. Calling its prepared listener with a new
        // MediaPlayer starts playback and sets the shared video state to playing.
        player.initializePlayer("https://files.example/videos/clip.mp4", null)
        val video = player.findViewById<VideoView>(R.id.video_view)
        shadowOf(video).onPreparedListener.onPrepared(MediaPlayer())
        assertEquals(GBPiPVideoManager.VideoState.VIDEO_PLAYING, GBPiPVideoManager.getVideoStateLiveData().value)

        // The activity is registered as the one in picture-in-picture before the pause, so the
        // pause leaves the video playing. The PAUSE action then stops it, and the shared state
        // reads paused.
        GBPiPVideoManager.setActivityInPiP(controller.get())
        GBPiPVideoManager.setPiPAction(GBPiPVideoManager.PiPAction.ENTER_VIDEO_PIP)
        controller.pause()
        assertEquals(true, video.isPlaying)
        GBPiPVideoManager.setPiPAction(GBPiPVideoManager.PiPAction.PAUSE_VIDEO_PIP)
        assertEquals(false, video.isPlaying)
        assertEquals(GBPiPVideoManager.VideoState.VIDEO_PAUSE, GBPiPVideoManager.getVideoStateLiveData().value)
    }

    @Test
    fun theSplitListShowsTheServersPlacesHandsThemToTheSheetAndOpensOne() {
        val retrieved = mutableListOf<String>()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MapsListSplitFragment.newInstance("places", -1) { items, _ -> retrieved.addAll(items.map { it.id }) }
        val intent = openItem(activity, fragment, 1)
        assertEquals(listOf("3001", "3002"), retrieved)
        val cell = fragment.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView as MapsListSplitCell
        assertEquals("Town hall", cell.itemTitleView.titleView.text.toString())
        assertEquals("com.obvizo.v2.core.maps.detail.activities.MapsDetailGrenadineActivity", intent.component!!.className)
        assertEquals(1, intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_POSITION, -1))
    }

    @Test
    fun theExoPlayerPlaysAServedStreamAndOffersNoSeekingOnALiveOne() {
        // Every media source reports a duration of 600 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(600, 0) }
        // Clears any picture-in-picture activity left behind by an earlier test, since the
        // manager's state is shared across tests.
        GBPiPVideoManager.removeActivityInPiP()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val player = GBExoPlayer(activity)
        activity.setContentView(player)
        // With the second argument set to true, both progress views checked below must be hidden.
        player.initializePlayer("https://files.example/sounds/tone1.wav", true)
        waitFor { GBPiPVideoManager.getVideoStateLiveData().value == GBPiPVideoManager.VideoState.VIDEO_PLAYING }
        assertEquals(GBPiPVideoManager.VideoState.VIDEO_PLAYING, GBPiPVideoManager.getVideoStateLiveData().value)
        assertEquals(View.GONE, player.findViewById<View>(com.google.android.exoplayer2.R.id.exo_progress).visibility)
        assertEquals(View.GONE, player.findViewById<View>(R.id.video_progress).visibility)
    }

    @Test
    fun aFileToUploadFromAStreamThatTellsLessThanItHoldsKeepsAllItsBytes() {
        // Holds 20000 bytes in a repeating pattern, so a lost or reordered byte changes the
        // content.
        val bytes = ByteArray(20000) { (it % 251).toByte() }
        val uri = android.net.Uri.parse("content://media/external/video/7")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(uri,
            object : java.io.ByteArrayInputStream(bytes) { override fun available() = minOf(super.available(), 4096) })
        val file = GBFileToUpload(uri)
        val sent = java.io.ByteArrayOutputStream()
        file.writeDataToOutputStream(sent)
        // The total size must count every byte, not the first available() figure.
        assertEquals(20000L, file.fileTotalSize)
        assertEquals(bytes.toList(), sent.toByteArray().toList())
    }

    /**
     * The sample app's settings with these members added to the news section's.
     */
    private fun useNewsSettings(members: String) {
        // Both replaces need the exact text and change every occurrence. The first swaps the
        // condensed template member for the given members; the second adds a bookmark section at
        // the start of sections.
        val text = File("stubs/server/data/apps/42/settings.json").readText()
            .replace(""""template": "condensed",""", members)
            .replace(""""sections": {""", """"sections": {"favourites": {"type": "bookmark", "title": "Favourites"},""")
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(text, Settings.SETTINGS_FILE)
        Settings.reset()
    }

    /**
     * Shows the section's list, taps its row at the position and gives the detail intent it started.
     */
    private fun openItem(activity: FragmentActivity, fragment: AbsBaseListFragment, position: Int): android.content.Intent {
        // commitNow attaches the fragment at once so that its load starts.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Rows exist only once the items have loaded and the recycler has a size.
        waitFor { fragment.getmItemsList().isNotEmpty() }
        val list = fragment.recyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // The click only records the started intent on the activity's shadow.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return shadowOf(activity).nextStartedActivity
    }

    private fun page(pages: RecyclerView, position: Int): View {
        // The pager binds its pages asynchronously, so waitFor polls until the holder at that
        // position is bound.
        waitFor { pages.findViewHolderForAdapterPosition(position) != null }
        return pages.findViewHolderForAdapterPosition(position)!!.itemView
    }
}

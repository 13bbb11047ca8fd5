/*
 * Robolectric tests of the sample app's sections, run against a local replacement server with the
 * unmodified sample settings saved before each test. The list tests add a section fragment to a
 * bare FragmentActivity, wait for the server's first page and lay the list out by hand. They then
 * check the rows and the intent that a click starts. The category label test replaces the settings
 * with its own small JSON. The map slider test fetches places through DataManager directly and
 * binds one cell holder twice to check what rebinding leaves visible.
 */
package com.obvizo.v2.core

import com.obvizo.v2.waitFor
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.mapslider.MapSliderView
import com.obvizo.v2.core.maps.list.mapslider.indicator.MapSliderListCellIndicator
import com.obvizo.v2.core.common.views.categories.labels.CategoryLabelCell
import com.obvizo.v2.core.common.views.categories.labels.CategoryLabels
import com.obvizo.v2.core.events.list.indicator.EventListCondensedHeaderIndicator
import com.obvizo.v2.core.events.list.indicator.EventListCondensedIndicator
import com.obvizo.v2.core.events.list.views.EventListCondensedCell
import androidx.startup.InitializationProvider
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.articles.list.fragments.ArticleListClassicEnrichedGrenadineFragment
import com.obvizo.v2.core.articles.list.fragments.ArticleListCondensedFragment
import com.obvizo.v2.core.articles.list.views.ArticleListClassicEnrichedGrenadineCell
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.models.content.GBArticle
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
 * The sections of the sample app, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class SectionsTest {

    @Before
    fun startServer() {
        // The manifest's App Startup provider, which the system creates at the app's start.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.obvizo.v2.androidx-startup")
        // The value returned by start(0) is the port put in the URL that replaces the network
        // manager's server.
        System.setProperty(GBNetworkManager.REPLACEMENT_SERVER_PROPERTY, "http://127.0.0.1:" + ReplacementServer.start(0))
        val text = File("stubs/server/data/apps/42/settings.json").readText()
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(text, Settings.SETTINGS_FILE)
        // Settings are saved before the reset so that the next read loads the sample file instead
        // of any settings from an earlier test.
        Settings.reset()
    }

    @After
    fun stopServer() = ReplacementServer.stop()

    @Test
    fun theCondensedListShowsTheServersArticlesOpensOneAndLoadsTheNextPageAtTheEnd() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Builds the condensed list for the news section directly rather than through the factory.
        val fragment = ArticleListCondensedFragment.newInstance("news", -1)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor { fragment.getmItemsList().isNotEmpty() }

        // The first page of the server's twelve articles.
        assertEquals((1001..1010).map { it.toString() }, fragment.getmItemsList().map { it.id })
        val list = fragment.recyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1080, 600)

        // Row 1 opens the article detail; the intent carries the row's index and the section id.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity", intent.component!!.className)
        assertEquals(1, intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_POSITION, -1))
        assertEquals("news", intent.getStringExtra(NavigationAndDetailsFactory.EXTRA_SECTION_ID))

        // Scrolling towards the end appends the second page.
        waitFor {
            // Each round scrolls 30 px and lays the list out again so its scroll handling sees the
            // end getting closer. The loop ends once the second page has been appended.
            list.scrollBy(0, 30)
            list.layout(0, 0, 1080, 600)
            fragment.getmItemsList().size > 10
        }
        assertEquals((1001..1012).map { it.toString() }, fragment.getmItemsList().map { it.id })
        // Twelve adapter items for twelve articles: no extra row is added after the last one.
        assertEquals(12, list.adapter!!.itemCount)
    }

    @Test
    fun theClassicEnrichedListShowsTheServersArticlesAndOpensOne() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ArticleListClassicEnrichedGrenadineFragment.newInstance("news", -1)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor { fragment.getmItemsList().isNotEmpty() }
        val list = fragment.recyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Ten rows, one for each article of the first page.
        assertEquals(10, list.adapter!!.itemCount)

        (list.findViewHolderForAdapterPosition(2)!!.itemView as ArticleListClassicEnrichedGrenadineCell).mCellContent.performClick()
        assertEquals(2, shadowOf(activity).nextStartedActivity.getIntExtra(NavigationAndDetailsFactory.EXTRA_POSITION, -1))
    }

    @Test
    fun theEventListGroupsTheServersEventsByDayUnderHeadersAndItsBuyButtonOpensTheShop() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = NavigationAndDetailsFactory.createSectionFragment("events") as AbsBaseListFragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor { fragment.getmItemsList().isNotEmpty() }
        val list = fragment.recyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)

        // Two events on the 20th, one on the 21st: a header before each day.
        val adapter = list.adapter as GBBaseRecyclerAdapter<*>
        // Maps each adapter position to its indicator, the row model, so headers and events can be
        // told apart by type.
        val rows = (0 until adapter.itemCount).map { adapter.getGBRecycleViewIndicator<GBRecyclerViewIndicator<*, *, *>>(it) }
        // Five rows: a header, the two events of the first day, a header, then the one event of
        // the next day.
        assertEquals(listOf(true, false, false, true, false), rows.map { it is EventListCondensedHeaderIndicator })
        assertEquals(listOf("2001", "2002", "2003"), rows.filterIsInstance<EventListCondensedIndicator>().map { it.objectData.id })

        // Position 1 is the first event, 2001, under the first header.
        val cell = list.findViewHolderForAdapterPosition(1)!!.itemView as EventListCondensedCell
        assertEquals(View.VISIBLE, cell.mActionButton.visibility)
        cell.mActionButton.performClick()
        // The buy button starts an activity whose data is the event's ticket URL.
        assertEquals("https://demo-app.example/tickets/2001", shadowOf(activity).nextStartedActivity.dataString)
        // The event at position 2 shows no buy button.
        assertEquals(View.GONE, (list.findViewHolderForAdapterPosition(2)!!.itemView as EventListCondensedCell).mActionButton.visibility)
    }

    @Test
    fun aCategoryLabelIsFoundBySubsectionIndexWhenAnEarlierSubsectionHasNoTitle() {
        // Overwrites the settings from the setup with three news subsections, the first of them
        // with an empty title, plus a font size for the label cells.
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(
            """{"gbsettings": {"sections": {"news": {"subsections": [{"title": ""}, {"title": "Paris"}, {"title": "Berlin"}],
                "categories": {"labels": {"cell": {"title": {"font": {"size": 14}}}}}}}}}""",
            Settings.SETTINGS_FILE)
        Settings.reset()
        val chosen = mutableListOf<Int>()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val labels = CategoryLabels(activity)
        activity.setContentView(labels)
        labels.initUI("news") { chosen.add(it) }
        // The container holds one cell per shown label. The checks below use two cells, so the
        // subsection with no title gets none.
        val cells = (0 until labels.categoryContainer.childCount).map { labels.categoryContainer.getChildAt(it) as CategoryLabelCell }

        cells[1].performClick()
        // Advances the main looper by a second so that any work the click posted has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(listOf(false, true), cells.map { it.isSelected })
        // Tapping the second cell reports 2, the subsection's index in the settings, not the
        // cell's index 1.
        assertEquals(listOf(2), chosen)
        // Index 1 selects the first cell, the one for the subsection at index 1.
        labels.setItemSelected(1)
        assertEquals(listOf(true, false), cells.map { it.isSelected })
    }

    @Test
    fun theMapSliderShowsThePlacesAndOpensOneAndARecycledCellDropsTheDistance() {
        val places = ArrayList<GBItem>()
        // Fetches places from the server through DataManager. A failure is ignored, so it leaves
        // the list empty and the wait below unmet.
        DataManager.instance().getItems("places", -1, 1, 10, object : IDataManager.ItemsListener {
            override fun itemsRetrieved(container: IDataManager.ItemsContainer) { places.addAll(container.items) }
            override fun itemsNotRetrieved() {}
        })
        waitFor { places.isNotEmpty() }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val slider = MapSliderView(activity)
        activity.setContentView(slider)
        slider.initUI("places")
        // The slider is given the fetched places directly rather than loading them itself.
        slider.addList(places)
        slider.measure(0, 0)
        slider.layout(0, 0, 1080, 600)
        val list = slider.findViewById<GBRecyclerView>(R.id.map_slider_recyclerview)
        list.layout(0, 0, 1080, 400)
        // Two places, two rows.
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.obvizo.v2.core.maps.detail.activities.MapsDetailGrenadineActivity", intent.component!!.className)
        assertEquals(0, intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_POSITION, -1))

        // A cell bound to a place with a distance, then to one without, hides the distance.
        (places[0] as GBMaps).distanceString = "1.2 km"
        // Builds an indicator and a holder by hand so the same holder can be bound to two places
        // in turn, as a recycled cell would be.
        val first = MapSliderListCellIndicator(places[0] as GBMaps)
        val holder = GBRecyclerViewHolder(first.getViewCell(activity, list))
        val params = first.getUIParameters("places")
        first.initCell(holder, params)
        first.refreshCell(holder, list.adapter as GBBaseRecyclerAdapter<*>, params, 0, 0)
        assertEquals(View.VISIBLE, holder.view.distanceView.visibility)
        // Place 1 has no distance set, so rebinding the holder that showed one must hide the
        // distance view.
        MapSliderListCellIndicator(places[1] as GBMaps).refreshCell(holder, list.adapter as GBBaseRecyclerAdapter<*>, params, 1, 0)
        assertEquals(View.GONE, holder.view.distanceView.visibility)
    }
}

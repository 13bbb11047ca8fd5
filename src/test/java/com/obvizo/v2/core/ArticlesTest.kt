package com.obvizo.v2.core

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.articles.list.fragments.ArticleListCondensedFragment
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
 * The articles section of the sample app, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class ArticlesTest {

    @Before
    fun startServer() {
        System.setProperty(GBNetworkManager.REPLACEMENT_SERVER_PROPERTY, "http://127.0.0.1:" + ReplacementServer.start(0))
        val text = File("stubs/server/data/apps/42/settings.json").readText()
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(text, Settings.SETTINGS_FILE)
        Settings.reset()
    }

    @After
    fun stopServer() = ReplacementServer.stop()

    @Test
    fun theCondensedListShowsTheServersArticlesAndOpensOne() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ArticleListCondensedFragment.newInstance("news", -1)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor { fragment.getmItemsList().isNotEmpty() }

        assertEquals(listOf("1001", "1002", "1003", "1004"), fragment.getmItemsList().map { (it as GBArticle).id })
        val list = fragment.recyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals(4, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity", intent.component!!.className)
        assertEquals(1, intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_POSITION, -1))
        assertEquals("news", intent.getStringExtra(NavigationAndDetailsFactory.EXTRA_SECTION_ID))
    }

    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
    }
}

/*
 * Starts app 42 through the "test your app" flow under Robolectric and checks what the engine
 * shows first: the saved settings files, the home widgets, the tab bar, widget links and links
 * opened from other screens. A fresh replacement server runs for each test, and its port is passed
 * through the replacement.server property before any activity is built. startRoot asserts that the
 * flow asks for the expected root class, then builds and resumes that root. Most tests then click
 * a label and use settle to wait until the fragment container or the window shows the expected
 * section. The floating tab bar test restarts the server on a copied data folder with edited
 * settings.
 */
package com.obvizo.v2.core

import android.app.Activity
import android.widget.TextView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.click
import com.obvizo.v2.find
import com.obvizo.v2.settle
import com.obvizo.v2.testYourApp
import com.obvizo.v2.texts
import com.obvizo.v2.core.articles.list.fragments.ArticleListCondensedFragment
import com.obvizo.v2.core.common.fragments.NotFoundFragment
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.home.fragments.HomeFragment
import com.obvizo.v2.core.policy.fragments.PrivacyPolicyFragment
import com.obvizo.v2.core.policy.fragments.TermsOfServiceFragment
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import com.obvizo.v2.data.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ReplacementServer
import java.io.File
import java.nio.file.Files

/**
 * The engine's start on the sample app of the replacement server, as "test your app" opens it:
 * splash, root, home widgets, tab bar and widget links.
 */
@RunWith(RobolectricTestRunner::class)
class EngineStartTest {

    @Before
    fun startServer() {
        System.setProperty("replacement.server", "http://127.0.0.1:" + ReplacementServer.start(0))
    }

    @After
    fun stopServer() {
        ReplacementServer.stop()
    }

    /**
     * Overload for the default tab-bar root.
     */
    private fun startRoot(): TabBarRootBrowsingActivity = startRoot(TabBarRootBrowsingActivity::class.java)

    private fun <T : Activity> startRoot(rootClass: Class<T>): T {
        val next = testYourApp("42")
        // The root class chosen from the settings is checked before building, so a wrong layout
        // type fails here rather than later as a bad cast or a missing view.
        assertEquals(rootClass.name, next.component!!.className)
        return Robolectric.buildActivity(rootClass, next).setup().get()
    }

    @Test
    fun testYourAppReachesTheRootWithTheHomeWidgets() {
        val root = startRoot()
        val settingsFolder = DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER)
        // The tab icon and the languages file are written into the sandbox settings folder during
        // the start. A length of zero covers both an empty file and a missing one.
        assertTrue(settingsFolder.getFile("/files/settings/tab_home.png", false).length() > 0)
        assertNotNull(settingsFolder.getText("languages.json"))
        val home = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)
        assertTrue(home is HomeFragment)
        // The tab bar's labels, in order, come from the app's settings.
        assertEquals(listOf("Home", "News", "Events", "About", "Terms"), texts(root.rootMenuView))
        // Widgets fill in after the fragment is shown, so the test waits for one widget's text
        // before reading all of them.
        settle { texts(home!!.requireView()).contains("About Demo News") }
        val shown = texts(home!!.requireView())
        assertTrue(shown.toString(), shown.containsAll(listOf("Explore", "News", "Terms", "Privacy", "About Demo News")))
    }

    @Test
    fun theTabBarOpensAnotherSection() {
        val root = startRoot()
        click(root.rootMenuView, "Terms")
        // The section is swapped in asynchronously, so settle waits on the window's text, which
        // appears only once the new fragment has loaded.
        settle { texts(root.window.decorView).any { it.contains("offered as it is") } }
        val section = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        assertTrue(section is TermsOfServiceFragment)
        val shown = texts(section.requireView())
        // trim allows surrounding whitespace in the rendered paragraph.
        assertTrue(shown.toString(), "Terms of service" in shown && shown.any { it.trim() == "Demo News is offered as it is. Articles stay the property of their authors." })
        // The tab is found by its tag and must be marked selected after the click.
        assertTrue(root.rootMenuView.findViewWithTag<TextView>("terms").isSelected)
        click(root.rootMenuView, "News")
        settle { root.supportFragmentManager.findFragmentById(R.id.view_fragment_container) is ArticleListCondensedFragment }
        assertTrue(root.supportFragmentManager.findFragmentById(R.id.view_fragment_container) is ArticleListCondensedFragment)
    }

    @Test
    fun aWidgetItemOpensItsLink() {
        val root = startRoot()
        val home = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        // Widget items come from the server, so the item must exist before it is clicked.
        settle { find(home.requireView(), "Privacy") != null }
        click(home.requireView(), "Privacy")
        settle { texts(root.window.decorView).any { it.contains("reading preferences") } }
        val section = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        assertTrue(section is PrivacyPolicyFragment)
        assertTrue(texts(section.requireView()).any { it.contains("reading preferences") })
    }

    @Test
    fun aLinkFromAnotherScreenShowsItsSectionOrNotFoundInTheRoot() {
        // The controller is kept, not just the activity, so that newIntent can hand the root the
        // intents started by the other screen.
        val root = Robolectric.buildActivity(TabBarRootBrowsingActivity::class.java, testYourApp("42")).setup()
        // Links are opened from a separate plain activity, and the intents it starts are then
        // delivered to the root.
        val detail = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The navigation is recorded as a started intent on the plain activity's shadow. Passed
        // through newIntent, that intent makes the root switch its section.
        GBLinkNavigationController.openSectionNavigation(detail, "tos")
        val shown = { root.get().supportFragmentManager.findFragmentById(R.id.view_fragment_container) }
        root.newIntent(shadowOf(detail).nextStartedActivity)
        settle { shown() is TermsOfServiceFragment }
        assertTrue(shown() is TermsOfServiceFragment)
        // The not-found navigation reaches the root the same way and must replace the section with
        // NotFoundFragment.
        GBLinksManager.instance().navigateToNotfound(detail, "")
        root.newIntent(shadowOf(detail).nextStartedActivity)
        settle { shown() is NotFoundFragment }
        assertTrue(shown() is NotFoundFragment)
    }

    @Test
    fun theFloatingTabBarVariantOpensItsRoot() {
        // The default server is stopped and restarted on a temporary copy of the stub data, so the
        // settings can be edited without changing the stubs.
        ReplacementServer.stop()
        val data = Files.createTempDirectory("server").toFile()
        File("stubs/server/data").copyRecursively(data)
        val settings = File(data, "apps/42/settings.json")
        // Switching the layout type makes the flow pick the floating root, which startRoot then
        // asserts.
        settings.writeText(settings.readText().replace("\"type\": \"tabbar\"", "\"type\": \"floatingtabbar\""))
        System.setProperty("replacement.server", "http://127.0.0.1:" + ReplacementServer.start(0, data))
        val root = startRoot(FloatingTabBarRootBrowsingActivity::class.java)
        // Empty texts in the floating bar are dropped before comparing. Events and Terms are not
        // among the bar's labels.
        assertEquals(listOf("Home", "News", "About", "More"), texts(root.rootMenuView).filter { it.isNotEmpty() })
        val home = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        settle { texts(home.requireView()).contains("About Demo News") }
        click(root.rootMenuView, "About")
        // The section switch is asynchronous, so currentSectionId is polled.
        settle { root.currentSectionId == "about" }
        assertEquals("about", root.currentSectionId)
        // The bar's selection indicator must point at the same element as the current section.
        assertEquals("about", root.rootMenuView.currentElementIndicatorSelected.objectData.elementId)
        // The elements past the bar stand in the "More" menu, which opens over the content
        click(root.rootMenuView, "More")
        // The menu is open right after the click, with no waiting.
        assertTrue(root.isMenuOpened)
        // Privacy is looked up under rootContainer, where the opened menu is drawn, not in the
        // bar.
        click(root.rootContainer, "Privacy")
        settle { root.currentSectionId == "privacy" }
        assertEquals("privacy", root.currentSectionId)
    }
}

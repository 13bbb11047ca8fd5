package com.obvizo.v2.core

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.obvizo.mygoodbarber.activities.LoginActivity
import com.obvizo.mygoodbarber.activities.TestYourAppActivity
import com.obvizo.mygoodbarber.datamodels.Webzine
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.list.fragments.ArticleListCondensedFragment
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.core.common.utils.DiskCache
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
import java.time.Duration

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

    /** Runs the main looper while the background work goes on, until [done] holds. */
    private fun settle(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(200) {
            looper.idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun startRoot(): TabBarRootBrowsingActivity = startRoot(TabBarRootBrowsingActivity::class.java)

    /** "Test your app" on the sample app, as the owner reaches it: login, then the app's test screen. */
    private fun <T : Activity> startRoot(rootClass: Class<T>): T {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.account_id).setText("demo")
        login.findViewById<EditText>(R.id.account_pwd).setText("demo1234")
        login.findViewById<View>(R.id.login_button).performClick()
        var grid: Intent? = null
        settle { shadowOf(login).nextStartedActivity?.also { grid = it } != null }
        val webzines = grid!!.getParcelableArrayListExtra<Webzine>("webzines")!!
        val testYourApp = Robolectric.buildActivity(TestYourAppActivity::class.java,
            Intent().putExtra("webzine", webzines.first { it.webzineId == "42" }).putParcelableArrayListExtra("webzines", webzines)).setup().get()
        testYourApp.findViewById<View>(R.id.native_container).performClick()
        val splashIntent = shadowOf(testYourApp).nextStartedActivity
        assertEquals(SplashscreenActivity::class.java.name, splashIntent.component!!.className)
        val splash = Robolectric.buildActivity(SplashscreenActivity::class.java, splashIntent).setup().get()
        var next: Intent? = null
        settle { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(rootClass.name, next!!.component!!.className)
        return Robolectric.buildActivity(rootClass, next).setup().get()
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** Clicks the view showing the text, or the nearest clickable view around it. */
    private fun click(root: View, text: String) {
        var view: View? = find(root, text)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        assertNotNull("nothing clickable shows $text", view)
        view!!.performClick()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun testYourAppReachesTheRootWithTheHomeWidgets() {
        val root = startRoot()
        val settingsFolder = DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER)
        assertTrue(settingsFolder.getFile("/files/settings/tab_home.png", false).length() > 0)
        assertNotNull(settingsFolder.getText("languages.json"))
        val home = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)
        assertTrue(home is HomeFragment)
        assertEquals(listOf("Home", "News", "Events", "About", "Terms"), texts(root.rootMenuView))
        settle { texts(home!!.requireView()).contains("About Demo News") }
        val shown = texts(home!!.requireView())
        assertTrue(shown.toString(), shown.containsAll(listOf("Explore", "News", "Terms", "Privacy", "About Demo News")))
    }

    @Test
    fun theTabBarOpensAnotherSection() {
        val root = startRoot()
        click(root.rootMenuView, "Terms")
        settle { texts(root.window.decorView).any { it.contains("offered as it is") } }
        val section = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        assertTrue(section is TermsOfServiceFragment)
        val shown = texts(section.requireView())
        assertTrue(shown.toString(), "Terms of service" in shown && shown.any { it.trim() == "Demo News is offered as it is. Articles stay the property of their authors." })
        assertTrue(root.rootMenuView.findViewWithTag<TextView>("terms").isSelected)
        click(root.rootMenuView, "News")
        settle { root.supportFragmentManager.findFragmentById(R.id.view_fragment_container) is ArticleListCondensedFragment }
        assertTrue(root.supportFragmentManager.findFragmentById(R.id.view_fragment_container) is ArticleListCondensedFragment)
    }

    @Test
    fun aWidgetItemOpensItsLink() {
        val root = startRoot()
        val home = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        settle { find(home.requireView(), "Privacy") != null }
        click(home.requireView(), "Privacy")
        settle { texts(root.window.decorView).any { it.contains("reading preferences") } }
        val section = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        assertTrue(section is PrivacyPolicyFragment)
        assertTrue(texts(section.requireView()).any { it.contains("reading preferences") })
    }

    @Test
    fun theFloatingTabBarVariantOpensItsRoot() {
        ReplacementServer.stop()
        val data = Files.createTempDirectory("server").toFile()
        File("stubs/server/data").copyRecursively(data)
        val settings = File(data, "apps/42/settings.json")
        settings.writeText(settings.readText().replace("\"type\": \"tabbar\"", "\"type\": \"floatingtabbar\""))
        System.setProperty("replacement.server", "http://127.0.0.1:" + ReplacementServer.start(0, data))
        val root = startRoot(FloatingTabBarRootBrowsingActivity::class.java)
        assertEquals(listOf("Home", "News", "About", "More"), texts(root.rootMenuView).filter { it.isNotEmpty() })
        val home = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        settle { texts(home.requireView()).contains("About Demo News") }
        click(root.rootMenuView, "About")
        settle { root.currentSectionId == "about" }
        assertEquals("about", root.currentSectionId)
        assertEquals("about", root.rootMenuView.currentElementIndicatorSelected.objectData.elementId)
        // The elements past the bar stand in the "More" menu, which opens over the content
        click(root.rootMenuView, "More")
        assertTrue(root.isMenuOpened)
        click(root.rootContainer, "Privacy")
        settle { root.currentSectionId == "privacy" }
        assertEquals("privacy", root.currentSectionId)
    }
}

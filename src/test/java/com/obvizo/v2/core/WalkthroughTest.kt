package com.obvizo.v2.core

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.walkthrough.WalkthroughDisplayManager
import com.obvizo.v2.core.walkthrough.fragments.WalkthroughFragment
import com.obvizo.v2.core.walkthrough.views.WalkthroughBaseView
import com.obvizo.v2.data.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ReplacementServer
import java.io.File

/** The sample app's walkthrough, stepped through to its end. */
@RunWith(RobolectricTestRunner::class)
class WalkthroughTest {

    @Before
    fun installSettings() {
        // a published app: the walkthrough's shown-once rule is not bypassed as for a sandbox app
        GBApplication.setCurrentSandboxApp("", "", null, null, "", null, null, -1, "", false)
        System.setProperty("replacement.server", "http://127.0.0.1:${ReplacementServer.start(0)}")
        val text = File("stubs/server/data/apps/42/settings.json").readText()
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(text, Settings.SETTINGS_FILE)
        Settings.reset()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.obvizo.v2.androidx-startup")
    }

    @After
    fun stopServer() = ReplacementServer.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun pageTitle(fragment: WalkthroughFragment): String {
        val pages = fragment.pager.getChildAt(0) as RecyclerView
        val holder = pages.findViewHolderForAdapterPosition(fragment.pager.currentItem)!!
        return (holder.itemView as WalkthroughBaseView).mStepTitle.text.toString()
    }

    @Test
    fun stepsThroughAndIsNotShownAgain() {
        assertTrue(WalkthroughDisplayManager.shouldDisplayWalkthrough())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        WalkthroughDisplayManager.initializeWalkthrough(activity)
        idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag(WalkthroughFragment.TAG) as WalkthroughFragment
        assertTrue(fragment.dialog!!.isShowing)
        assertEquals("Welcome to Demo News", pageTitle(fragment))

        fragment.nextButton.performClick()
        idle()
        assertEquals("Follow your cities", pageTitle(fragment))
        fragment.nextButton.performClick()
        idle()
        assertEquals("You're all set", pageTitle(fragment))
        assertEquals("Start", fragment.nextButton.text.toString())

        fragment.nextButton.performClick()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag(WalkthroughFragment.TAG))
        assertFalse(WalkthroughDisplayManager.shouldDisplayWalkthrough())
    }
}

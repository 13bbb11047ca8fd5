/*
 * Shows app 42's loyalty section against the replacement server in two ways: as a section fragment
 * in a plain activity, and inside ProfileLoyaltyActivity opened through its startActivity helper.
 * startServer runs the startup provider and points the network layer at the local server. It then
 * saves the stub settings with the classicv3 type removed and resets Settings, so the section is
 * built from that text. Tests wait with settle until quiet holds, lay out the recycler to get its
 * cells, and locate views with the recursive find at the end of the class. Teardown also waits for
 * quiet before stopping the server.
 */
package com.obvizo.v2.core

import com.obvizo.v2.quiet
import com.obvizo.v2.settle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment
import com.obvizo.v2.core.users.v1.profile.activities.ProfileLoyaltyActivity
import com.obvizo.v2.data.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ReplacementServer
import java.io.File

/**
 * The punch-card loyalty of the sample app 42's loyalty section against the replacement server, the
 * app taking the classic login (a classicV3 app refuses loyalty sections).
 */
@RunWith(RobolectricTestRunner::class)
class LoyaltyTest {

    @Before
    fun startServer() {
        // The manifest's App Startup provider, which the system creates at the app's start.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.obvizo.v2.androidx-startup")
        System.setProperty(GBNetworkManager.REPLACEMENT_SERVER_PROPERTY, "http://127.0.0.1:" + ReplacementServer.start(0))
        // The replace removes the exact type member together with its trailing comma and space. If
        // the text differs, nothing is removed and the loyalty section is refused.
        val text = File("stubs/server/data/apps/42/settings.json").readText().replace("\"type\": \"classicv3\", ", "")
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(text, Settings.SETTINGS_FILE)
        Settings.reset()
    }

    @After
    fun stopServer() {
        // Waits until quiet holds before the server goes away.
        settle { quiet() }
        ReplacementServer.stop()
    }

    @Test
    fun theLoyaltySectionListsTheServersPunchCardsWithTheUsersPunchesChecked() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The factory builds the section's fragment from its id in the saved settings.
        val fragment = NavigationAndDetailsFactory.createSectionFragment("loyalty")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        settle { quiet() }
        val list = find(fragment.requireView()) { it is GBRecyclerView } as GBRecyclerView
        // Measuring and laying out give the recycler a size so that its children exist. Only cells
        // laid out inside the 1080 by 1920 box are read below.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)

        val cards = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Coffee card", "Lunch card"), cards.map { it.findViewById<TextView>(R.id.loyalty_card_title).text.toString() })
        assertEquals(listOf("A free coffee", "A free lunch"), cards.map { it.findViewById<TextView>(R.id.loyalty_card_reward).text.toString() })
        // A slot per punch that earns the reward, the user's punches checked.
        assertEquals(listOf("xxxx......", "xxxxx"), cards.map { card ->
            val slots = card.findViewById<LinearLayout>(R.id.loyalty_card_slots)
            (0 until slots.childCount).joinToString("") { if ((slots.getChildAt(it) as ImageView).drawable != null) "x" else "." }
        })
        // The section's title is looked up anywhere in the fragment's view tree.
        assertTrue(find(fragment.requireView()) { it is TextView && it.text == "Loyalty cards" } != null)
    }

    @Test
    fun theLoyaltyScreenShowsTheCardsWithABackButtonThatClosesIt() {
        val opener = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The helper only records the start intent on the opener's shadow. That intent, with the
        // section id and tab it carries, is then used to build the screen.
        ProfileLoyaltyActivity.startActivity(opener, "loyalty", LoyaltyListMainFragment.LoyaltyPunchTabSelection.PUNCH_CARDS)
        val screen = Robolectric.buildActivity(ProfileLoyaltyActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        settle { quiet() }
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.container) as LoyaltyListMainFragment
        // The count comes from the adapter, not from laid-out children, so this list needs no
        // layout.
        assertEquals(2, (find(fragment.requireView()) { it is GBRecyclerView } as GBRecyclerView).adapter!!.itemCount)

        // The navbar's Back button must finish the activity.
        find(fragment.requireView()) { it is CommonNavbarButton && it.text == "Back" }!!.performClick()
        assertTrue(screen.isFinishing)
    }

    /**
     * Depth-first search, checking a parent before its children, that returns the first matching
     * view or null.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }
}

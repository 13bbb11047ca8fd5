/*
 * Starts the sample app's tab bar root against a local ReplacementServer and steps through the
 * walkthrough it shows. The location alert is accepted first. The test then waits until the
 * walkthrough fragment exists and its first page's Lottie view has a composition, and makes the
 * dialog window visible so that the animation runs. It clicks next twice to reach and then close
 * the last page. It ends by checking shouldDisplayWalkthrough before and after changing the
 * current sandbox app.
 */
package com.obvizo.v2.core

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity
import com.obvizo.v2.core.walkthrough.WalkthroughDisplayManager
import com.obvizo.v2.core.walkthrough.fragments.WalkthroughFragment
import com.obvizo.v2.core.walkthrough.views.WalkthroughBaseView
import com.obvizo.v2.gblottiemodule.views.GBLottieAnimatedView
import com.obvizo.v2.settle
import com.obvizo.v2.testYourApp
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import server.ReplacementServer

/** The sample app's walkthrough, as its root shows it at the start, stepped through to its end. */
@RunWith(RobolectricTestRunner::class)
class WalkthroughTest {

    @Before
    fun startServer() {
        // Robolectric does not create content providers by itself, so androidx-startup's
        // InitializationProvider is set up by hand under the authority the app uses, which lets
        // its initializers run.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.obvizo.v2.androidx-startup")
        System.setProperty("replacement.server", "http://127.0.0.1:${ReplacementServer.start(0)}")
    }

    @After
    fun stopServer() = ReplacementServer.stop()

    /**
     * Finds the page on screen through the pager's first child, a RecyclerView, and the view
     * holder at the current item. It gives null while the fragment has no view or that position is
     * not laid out.
     */
    private fun page(fragment: WalkthroughFragment?): WalkthroughBaseView? {
        val pages = fragment?.view?.let { fragment.pager.getChildAt(0) as RecyclerView }
        return pages?.findViewHolderForAdapterPosition(fragment.pager.currentItem)?.itemView as WalkthroughBaseView?
    }

    @Test
    fun followsTheLocationAlertAndPlaysItsAnimation() {
        val root = Robolectric.buildActivity(TabBarRootBrowsingActivity::class.java, testYourApp("42")).setup().get()
        // the location alert comes first
        settle { ShadowDialog.getLatestDialog() is AlertDialog }
        assertNull(root.supportFragmentManager.findFragmentByTag(WalkthroughFragment.TAG))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var fragment: WalkthroughFragment? = null
        // Reads the captured var fragment on each call, so it follows the value that settle stores
        // below. It gives null when the first child is not a Lottie view.
        fun animation() = page(fragment)?.mStepImageContainer?.getChildAt(0) as? GBLottieAnimatedView
        settle {
            fragment = root.supportFragmentManager.findFragmentByTag(WalkthroughFragment.TAG) as WalkthroughFragment?
            animation()?.composition != null
        }
        assertTrue(fragment!!.dialog!!.isShowing)
        assertEquals("Welcome to Demo News", page(fragment)!!.mStepTitle.text.toString())
        // the Lottie file that the splash downloaded plays in its view once the window shows, as a
        // device shows it (Robolectric leaves the window hidden)
        assertEquals(200, animation()!!.composition!!.bounds.width())
        val frames = mutableSetOf<Float>()
        // A set keeps only distinct fractions, so more than three entries show that the animation
        // moved through frames rather than repeating one.
        animation()!!.addAnimatorUpdateListener { frames.add(it.animatedFraction) }
        // dispatchAppVisibility is not public, so it is called by reflection on the decor view's
        // parent, which is the window's view root.
        ReflectionHelpers.callInstanceMethod<Any>(fragment!!.dialog!!.window!!.decorView.parent, "dispatchAppVisibility",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        settle { frames.size > 3 }
        assertTrue(frames.size > 3)

        fragment!!.nextButton.performClick()
        settle { page(fragment)?.mStepTitle?.text.toString() == "You're all set" && page(fragment)!!.mStepImageContainer.getChildAt(0) is ImageView }
        assertEquals("You're all set", page(fragment)!!.mStepTitle.text.toString())
        assertFalse(page(fragment)!!.mStepImageContainer.getChildAt(0) is GBLottieAnimatedView)
        assertEquals("Start", fragment!!.nextButton.text.toString())

        fragment!!.nextButton.performClick()
        settle { root.supportFragmentManager.findFragmentByTag(WalkthroughFragment.TAG) == null }
        assertNull(root.supportFragmentManager.findFragmentByTag(WalkthroughFragment.TAG))
        // a sandbox app shows it at each start; a published one, once
        assertTrue(WalkthroughDisplayManager.shouldDisplayWalkthrough())
        // Keeps the current app id and passes empty or default values for the other arguments.
        // After this call the walkthrough is no longer due.
        GBApplication.setCurrentSandboxApp("", GBApplication.getCurrentAppId(), "", "", "", null, "", 0, "", false)
        assertFalse(WalkthroughDisplayManager.shouldDisplayWalkthrough())
    }
}

package com.obvizo.v2.commerce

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
import com.obvizo.v2.data.Settings
import com.obvizo.v2.commerce.core.common.quickbuy.fragments.QuickBuyPopupFragment
import com.obvizo.v2.commerce.core.common.quickbuy.views.QuickBuyContainer
import com.obvizo.v2.commerce.core.common.quickbuy.views.QuickBuyPopupView
import com.obvizo.v2.core.common.views.material.dropdown.GBMatDropdown
import com.obvizo.v2.core.data.commerce.models.GBProduct
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.commerce.data.types.BagRequestType
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.core.users.profile.loyalty.MyRewardsUiState
import com.obvizo.v2.commerce.core.users.profile.loyalty.MyRewardsViewModel
import com.obvizo.v2.commerce.core.users.profile.loyalty.details.ProfileRewardDetailsFragment
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBCustomer
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.json.JSONObject
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ReplacementServer
import java.time.Duration

/**
 * The shop of the replacement server's sample shop app (43, "Second Shop"), as "test your app"
 * opens it: catalog widget, bag and its count on the floating tab bar, quick buy, loyalty.
 */
@RunWith(RobolectricTestRunner::class)
class CommerceTest {

    @Before
    fun startServer() {
        System.setProperty("replacement.server", "http://127.0.0.1:" + ReplacementServer.start(0))
    }

    @After
    fun stopServer() {
        ReplacementServer.stop()
        // The next tests run on the bundled app, not on the shop
        GBApplication.setCurrentSandboxApp("", "", "", "", "", null, "", 0, "", false)
        Settings.reset()
    }

    private fun settle(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(200) {
            looper.idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** "Test your app" on the shop app, as the owner reaches it. */
    private fun startShop(): FloatingTabBarRootBrowsingActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.account_id).setText("demo")
        login.findViewById<EditText>(R.id.account_pwd).setText("demo1234")
        login.findViewById<View>(R.id.login_button).performClick()
        var grid: Intent? = null
        settle { shadowOf(login).nextStartedActivity?.also { grid = it } != null }
        val webzines = grid!!.getParcelableArrayListExtra<Webzine>("webzines")!!
        val testYourApp = Robolectric.buildActivity(TestYourAppActivity::class.java,
            Intent().putExtra("webzine", webzines.first { it.webzineId == "43" }).putParcelableArrayListExtra("webzines", webzines)).setup().get()
        testYourApp.findViewById<View>(R.id.native_container).performClick()
        val splash = Robolectric.buildActivity(SplashscreenActivity::class.java, shadowOf(testYourApp).nextStartedActivity).setup().get()
        var next: Intent? = null
        settle { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        return Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java, next).setup().get()
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** The quick buy button of the catalog card that shows the product's title. */
    private fun quickBuyOf(root: View, title: String): QuickBuyContainer {
        var card: View? = find(root, title)
        while (card != null && (card as? ViewGroup)?.findViewById<View>(com.obvizo.v2.commerce.R.id.view_widget_cell_button) == null) card = card.parent as? View
        return (card as ViewGroup).findViewById(com.obvizo.v2.commerce.R.id.view_widget_cell_button)
    }

    /** The count on the bag element of the floating tab bar. */
    private fun bagCount(root: FloatingTabBarRootBrowsingActivity): TextView {
        var cell: View? = find(root.rootMenuView, "Bag")
        while (cell != null && cell.findViewById<View>(R.id.view_bullet_counter) == null) cell = cell.parent as? View
        return cell!!.findViewById(R.id.view_bullet_counter)
    }

    @Test
    fun aProductOfTheCatalogWidgetGoesIntoTheBagAndTheCountFollows() {
        val root = startShop()
        val home = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        settle { find(home.requireView(), "Canvas tote") != null && CommerceRepository.getInstance().bagRepository.gbBagLive.value != null }
        assertNotNull(find(home.requireView(), "Logo tee"))
        val tote = quickBuyOf(home.requireView(), "Canvas tote")
        tote.buyButton.performClick()
        settle { bagCount(root).text.toString() == "1" }
        assertEquals("1", bagCount(root).text.toString())
        assertEquals(View.VISIBLE, bagCount(root).visibility)
        tote.buyButton.performClick()
        settle { bagCount(root).text.toString() == "2" }
        assertEquals(listOf("v1"), CommerceRepository.getInstance().bagRepository.listBagItems.map { it.variant.id })
        assertEquals(2, CommerceRepository.getInstance().bagRepository.listBagItems[0].quantity)
    }

    @Test
    fun quickBuyAddsTheChosenOption() {
        val root = startShop()
        val home = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        settle { find(home.requireView(), "Logo tee") != null && CommerceRepository.getInstance().bagRepository.gbBagLive.value != null }
        // A product with options opens the popup, on its first variant in stock (size S)
        quickBuyOf(home.requireView(), "Logo tee").buyButton.performClick()
        var popup: QuickBuyPopupView? = null
        settle {
            popup = root.supportFragmentManager.findFragmentByTag(QuickBuyPopupFragment.TAG)?.view as? QuickBuyPopupView
            popup?.optionsList?.adapter?.itemCount == 1 && popup?.optionsList?.getChildAt(0) != null
        }
        assertEquals("Logo tee", popup!!.productNameTextView.text.toString())
        val sizes = (popup!!.optionsList.getChildAt(0) as ViewGroup).getChildAt(1) as GBMatDropdown
        assertEquals("S", sizes.selectedValue)
        sizes.spinner.setSelection(1)
        settle { sizes.selectedValue == "M" }
        popup!!.addtocartButton.performClick()
        settle { bagCount(root).text.toString() == "1" }
        assertEquals(listOf("v22"), CommerceRepository.getInstance().bagRepository.listBagItems.map { it.variant.id })
        // The popup closes once the variant is in the bag
        assertNull(root.supportFragmentManager.findFragmentByTag(QuickBuyPopupFragment.TAG))
    }

    @Test
    fun aProductOutOfStockIsRefused() {
        val root = startShop()
        val home = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        settle { find(home.requireView(), "Canvas tote") != null && CommerceRepository.getInstance().bagRepository.gbBagLive.value != null }
        // The tote has 3 in stock: the quick buy button stops once the bag holds them all
        val tote = quickBuyOf(home.requireView(), "Canvas tote")
        for (n in 1..3) {
            assertTrue(tote.buyButton.isEnabled)
            tote.buyButton.performClick()
            settle { bagCount(root).text.toString() == "$n" && tote.buyButton.isEnabled == (n < 3) }
        }
        assertFalse(tote.buyButton.isEnabled)
        // The server refuses more than the stock, and a variant without stock; the bag stays
        val repository = CommerceRepository.getInstance()
        val tooMany = repository.bagRepository.listBagItems[0].variant
        val refused = mutableListOf<Int>()
        val capProduct = GBVariant().apply { id = "v3"; product = GBProduct().apply { id = "p3" } }
        repository.addToCartRequest(tooMany, 1, 1, BagRequestType.PUT, true, BagActionType.ADD) { refused += it.errorResponse.errorCode }
        repository.addToCartRequest(capProduct, 1, 1, BagRequestType.PUT, true, BagActionType.ADD) { refused += it.errorResponse.errorCode }
        settle { refused.size == 2 }
        assertEquals(setOf(2001, 2002), refused.toSet())
        assertEquals(3, repository.bagRepository.listBagItems.single().quantity)
    }

    @Test
    fun aRewardsDetailOpens() {
        startShop()
        GBAppUser.instance().customer = GBCustomer(JSONObject().put("id", "101"))
        // By its id only: the detail asks the server for the user's reward
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        activity.supportFragmentManager.beginTransaction().add(container.id, ProfileRewardDetailsFragment.newInstance("shop", null, "r2")).commitNow()
        settle { find(container, "FIVE") != null }
        assertNotNull(find(container, "FIVE"))
        assertNotNull(find(container, "-€5.00"))
    }

    @Test
    fun theRewardsListKeepsTheLoadedPageWhenTheServerCannotBeReached() {
        startShop()
        GBAppUser.instance().customer = GBCustomer(JSONObject().put("id", "101"))
        fun rewardsOf(viewModel: MyRewardsViewModel) = (viewModel.myRewardsUiState.value as? MyRewardsUiState.Success)?.rewards?.map { it.promoCode }
        val first = MyRewardsViewModel().apply { loadRewards() }
        settle { rewardsOf(first) != null }
        assertEquals(listOf("WELCOME10", "FIVE"), rewardsOf(first))
        ReplacementServer.stop()
        val again = MyRewardsViewModel().apply { loadRewards() }
        settle { rewardsOf(again) != null }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("WELCOME10", "FIVE"), rewardsOf(again))
        // Another user's page was never loaded: the failure shows an empty list
        GBAppUser.instance().customer = GBCustomer(JSONObject().put("id", "102"))
        val other = MyRewardsViewModel().apply { loadRewards() }
        settle { rewardsOf(other) != null }
        assertEquals(emptyList<String>(), rewardsOf(other))
    }
}

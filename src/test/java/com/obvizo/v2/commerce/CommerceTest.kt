/*
 * Runs sample shop app 43 under Robolectric, opened through testYourApp, against
 * ReplacementServer, with the tests taken in name order. It checks the catalog widget, quick buy,
 * bag and its tab count, stats events, product screens, collections, rewards and the bag reminder.
 * Before each test the App Startup provider is created, connectivity is reset and the shared bag
 * repository is cleared. After each test the server stops and the sandbox app and Settings are
 * reset. Tests find views by their shown text with find, climb the parents to the cell that holds
 * the control they need, and usually require a loaded bag and quiet() before acting.
 */
package com.obvizo.v2.commerce

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.data.Settings
import com.obvizo.v2.commerce.core.bag.fragments.CommerceBagListFragment
import com.obvizo.v2.commerce.core.bag.utils.CommerceBagErrorHandler
import com.obvizo.v2.commerce.core.common.bagreminder.BagReminderManager
import com.obvizo.v2.commerce.core.catalog.detail.activities.CatalogProductDetailActivity
import com.obvizo.v2.commerce.core.catalog.list.fragments.CatalogListGrenadineClassicFragment
import com.obvizo.v2.commerce.core.collections.fragments.CollectionListClassicFragment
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
import com.obvizo.v2.commerce.core.users.profile.loyalty.details.ProfileRewardDetailActivity
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBCustomer
import androidx.startup.InitializationProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import org.json.JSONObject
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.obvizo.v2.click
import com.obvizo.v2.find
import com.obvizo.v2.quiet
import com.obvizo.v2.settle
import com.obvizo.v2.testYourApp
import server.ReplacementServer
import java.io.File
import java.nio.file.Files

/**
 * The shop of the replacement server's sample shop app (43, "Second Shop"), as "test your app"
 * opens it: catalog widget, bag and its count on the floating tab bar, quick buy, loyalty.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class CommerceTest {

    @Before
    fun startServer() {
        // The manifest's App Startup provider, which the system creates at the app's start.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.obvizo.v2.androidx-startup")
        // The connectivity that the app's receiver reports (an earlier test may have left another)
        GBNetworkManager.instance().mHasNetworkConnectionLiveData.value = GBNetworkManager.isNetworkAvailable()
        // The value that ReplacementServer.start returns becomes the port of the address stored in
        // the replacement.server system property.
        System.setProperty("replacement.server", "http://127.0.0.1:" + ReplacementServer.start(0))
        // The bag and checkout error that an earlier test left: the shop's start loads its own bag
        (CommerceRepository.getInstance().bagRepository.gbBagLive as androidx.lifecycle.MutableLiveData<com.obvizo.v2.core.data.commerce.models.GBBag?>).value = null
        CommerceRepository.getInstance().bagRepository.setCheckoutError(null)
    }

    @After
    fun stopServer() {
        // The server is stopped through ShopCheckout, although it was started here with
        // ReplacementServer directly.
        ShopCheckout.stopServer()
        // The next tests run on the bundled app, not on the shop
        GBApplication.setCurrentSandboxApp("", "", "", "", "", null, "", 0, "", false)
        Settings.reset()
    }

    /**
     * Each call builds a new root activity on the intent that testYourApp gives for app 43, and
     * runs it through to resume.
     */
    private fun startShop(): FloatingTabBarRootBrowsingActivity =
        Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java, testYourApp("43")).setup().get()

    /** The quick buy button of the catalog card that shows the product's title. */
    private fun quickBuyOf(root: View, title: String): QuickBuyContainer {
        var card: View? = find(root, title)
        // Climbs from the title's view to the first ancestor that contains the widget cell button.
        // If no ancestor contains it, card ends up null and the cast below stops the test.
        while (card != null && (card as? ViewGroup)?.findViewById<View>(com.obvizo.v2.commerce.R.id.view_widget_cell_button) == null) card = card.parent as? View
        return (card as ViewGroup).findViewById(com.obvizo.v2.commerce.R.id.view_widget_cell_button)
    }

    /** The count on the bag element of the floating tab bar. */
    private fun bagCount(root: FloatingTabBarRootBrowsingActivity): TextView {
        // The same climb, starting from the "Bag" label in the root menu and ending at the cell
        // that holds the counter.
        var cell: View? = find(root.rootMenuView, "Bag")
        while (cell != null && cell.findViewById<View>(R.id.view_bullet_counter) == null) cell = cell.parent as? View
        return cell!!.findViewById(R.id.view_bullet_counter)
    }

    @Test
    fun aProductOfTheCatalogWidgetGoesIntoTheBagAndTheCountFollows() {
        val root = startShop()
        val home = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        // Nothing is clicked until the tote's title is shown, the bag is loaded and quiet() holds,
        // so the first click adds to a loaded bag.
        settle { find(home.requireView(), "Canvas tote") != null && CommerceRepository.getInstance().bagRepository.gbBagLive.value != null && quiet() }
        assertNotNull(find(home.requireView(), "Logo tee"))
        val tote = quickBuyOf(home.requireView(), "Canvas tote")
        tote.buyButton.performClick()
        settle { bagCount(root).text.toString() == "1" }
        assertEquals("1", bagCount(root).text.toString())
        assertEquals(View.VISIBLE, bagCount(root).visibility)
        tote.buyButton.performClick()
        settle { bagCount(root).text.toString() == "2" }
        // A second click on the same variant raises the quantity of its line instead of adding a
        // new one: one v1 line at quantity 2.
        assertEquals(listOf("v1"), CommerceRepository.getInstance().bagRepository.listBagItems.map { it.variant.id })
        assertEquals(2, CommerceRepository.getInstance().bagRepository.listBagItems[0].quantity)
    }

    @Test
    fun aQuickBuyIsRecordedByTheShopsStatsProviders() {
        // AppsFlyer not started, as at the app's launch (an earlier test may have started it)
        AppsFlyerLib::class.java.getDeclaredField("mStarted").apply { isAccessible = true }.setBoolean(AppsFlyerLib.getInstance(), false)
        val root = startShop()
        val home = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        settle { find(home.requireView(), "Canvas tote") != null && CommerceRepository.getInstance().bagRepository.gbBagLive.value != null && quiet() }
        // The event lists are read by reflection from their mEvents fields and emptied, so only
        // the events recorded after this point are checked.
        val appsFlyerEvents = recorded<Map<String, Any>>(AppsFlyerLib.getInstance(), "mEvents").apply { clear() }
        val firebaseEvents = recorded<android.util.Pair<String, Bundle>>(FirebaseAnalytics.getInstance(root), "mEvents").apply { clear() }
        quickBuyOf(home.requireView(), "Canvas tote").buyButton.performClick()
        settle { bagCount(root).text.toString() == "1" }
        // the root's stats session started AppsFlyer; the shop's settings turn Firebase's collection on
        val appsFlyer = appsFlyerEvents.last { it["eventName"] == "af_add_to_cart" }
        // Both providers must report product p1, price 18.0 and quantity 1, with the quantity
        // compared as a Long.
        assertEquals(listOf("p1", 18.0, 1L), listOf(appsFlyer["af_content_id"], appsFlyer["af_price"], appsFlyer["af_quantity"]))
        val firebase = firebaseEvents.last { it.first == "add_to_cart" }
        assertEquals(listOf("p1", 18.0, 1L), listOf(firebase.second.getString("item_id"), firebase.second.getDouble("price"), firebase.second.getLong("quantity")))
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> recorded(target: Any, field: String): MutableList<T> =
        target.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(target) as MutableList<T>

    @Test
    fun quickBuyAddsTheChosenOption() {
        val root = startShop()
        val home = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        settle { find(home.requireView(), "Logo tee") != null && CommerceRepository.getInstance().bagRepository.gbBagLive.value != null && quiet() }
        // A product with options opens the popup, on its first variant in stock (size S)
        quickBuyOf(home.requireView(), "Logo tee").buyButton.performClick()
        var popup: QuickBuyPopupView? = null
        // popup is read again on every check. The condition holds once the option list has exactly
        // one row and that row's view exists.
        settle {
            popup = root.supportFragmentManager.findFragmentByTag(QuickBuyPopupFragment.TAG)?.view as? QuickBuyPopupView
            popup?.optionsList?.adapter?.itemCount == 1 && popup?.optionsList?.getChildAt(0) != null
        }
        assertEquals("Logo tee", popup!!.productNameTextView.text.toString())
        // The size dropdown is the second child of the first option row.
        val sizes = (popup!!.optionsList.getChildAt(0) as ViewGroup).getChildAt(1) as GBMatDropdown
        settle { find(sizes, "S") != null }
        assertNotNull(find(sizes, "S"))
        // Selection 1 moves the dropdown from S to M, and the variant added must then be v22.
        sizes.spinner.setSelection(1)
        settle { find(sizes, "M") != null }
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
        settle { find(home.requireView(), "Canvas tote") != null && CommerceRepository.getInstance().bagRepository.gbBagLive.value != null && quiet() }
        // The tote has 3 in stock: the quick buy button stops once the bag holds them all
        val tote = quickBuyOf(home.requireView(), "Canvas tote")
        // For each click n, the condition waits for the count to show n and for the button to be
        // enabled only while n is below 3. After the third click it must be disabled.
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
        // This variant is built by hand with ids v3 and p3, not taken from the catalog.
        val capProduct = GBVariant().apply { id = "v3"; product = GBProduct().apply { id = "p3" } }
        // Both requests PUT quantity 1, and each failure callback records its error code. The two
        // codes may arrive in either order, so they are compared as a set.
        repository.addToCartRequest(tooMany, 1, 1, BagRequestType.PUT, true, BagActionType.ADD) { refused += it.errorResponse.errorCode }
        repository.addToCartRequest(capProduct, 1, 1, BagRequestType.PUT, true, BagActionType.ADD) { refused += it.errorResponse.errorCode }
        settle { refused.size == 2 }
        assertEquals(setOf(2001, 2002), refused.toSet())
        // single() also checks that the bag still has exactly one line, still at quantity 3.
        assertEquals(3, repository.bagRepository.listBagItems.single().quantity)
    }

    @Test
    fun twoAddsOfAnArticleBeforeTheFirstAnswerIsShownBothCount() {
        val root = startShop()
        settle { CommerceRepository.getInstance().bagRepository.gbBagLive.value != null && quiet() }
        // Added twice, as the quick buy button adds it, before the main thread shows the first answer
        val tote = GBVariant().apply { id = "v1"; product = GBProduct().apply { id = "p1" } }
        // The counter is atomic, so it stays correct whichever thread the callbacks run on.
        val answered = java.util.concurrent.atomic.AtomicInteger()
        // Both requests are sent before either answer is handled. The bag must end with one v1
        // line at quantity 2, not 1.
        repeat(2) {
            CommerceRepository.getInstance().addToCartRequest(tote, 1, 1, BagRequestType.PUT, false, BagActionType.ADD) { answered.incrementAndGet() }
        }
        settle { answered.get() == 2 && quiet() }
        assertEquals(listOf("v1" to 2), CommerceRepository.getInstance().bagRepository.listBagItems.map { it.variant.id to it.quantity })
        assertEquals("2", bagCount(root).text.toString())
    }

    @Test
    fun theShopListsItsCollectionAndItsQuickBuyFillsTheBag() {
        val root = startShop()
        settle { CommerceRepository.getInstance().bagRepository.gbBagLive.value != null && quiet() }
        // The "Shop" label is climbed to its nearest ancestor with a click listener, which is the
        // tab to press.
        var cell: View? = find(root.rootMenuView, "Shop")
        while (cell != null && !cell.hasOnClickListeners()) cell = cell.parent as? View
        cell!!.performClick()
        settle { (root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)?.view?.let { find(it, "Canvas tote") }) != null }
        val shop = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        // The Shop tab must show the catalog list fragment.
        assertTrue(shop is CatalogListGrenadineClassicFragment)
        var row: View? = find(shop.requireView(), "Canvas tote")
        // In the shop list the quick buy control is quick_buy_button, not the widget cell's button
        // id.
        while (row != null && (row as? ViewGroup)?.findViewById<View>(com.obvizo.v2.commerce.R.id.quick_buy_button) == null) row = row.parent as? View
        row!!.findViewById<View>(com.obvizo.v2.commerce.R.id.quick_buy_button).performClick()
        settle { bagCount(root).text.toString() == "1" }
        assertEquals("1", bagCount(root).text.toString())
    }

    /** The product's screen that the intent opens: its title and its price show. */
    private fun assertProductScreenShows(intent: android.content.Intent, title: String, price: String) {
        assertEquals(CatalogProductDetailActivity::class.java.name, intent.component!!.className)
        // The intent the app started is built into the detail activity, so the screen shows what
        // the app passed to it.
        val screen = Robolectric.buildActivity(CatalogProductDetailActivity::class.java, intent).setup().get().window.decorView
        settle { find(screen, title) != null }
        // Both the title and the price must be shown on screen, not merely present in the view
        // tree.
        assertTrue(find(screen, title)!!.isShown && find(screen, price)!!.isShown)
    }

    @Test
    fun aProductCardOfTheHomeOpensItsProductsScreen() {
        // The card hands the screen the home, whose design holds no commerce fonts
        val root = startShop()
        val home = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        settle { find(home.requireView(), "Canvas tote") != null && quiet() }
        click(home.requireView(), "Canvas tote")
        // The tote's price must show as €18.00 on its screen.
        assertProductScreenShows(shadowOf(root).nextStartedActivity, "Canvas tote", "€18.00")
    }

    @Test
    fun aRowOfTheShopOpensItsProductsScreen() {
        val root = startShop()
        // This test waits only for quiet(), not for the bag.
        settle { quiet() }
        click(root.rootMenuView, "Shop")
        settle { root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)?.view?.let { find(it, "Logo tee") } != null }
        click(root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!.requireView(), "Logo tee")
        assertProductScreenShows(shadowOf(root).nextStartedActivity, "Logo tee", "€25.00")
    }

    @Test
    fun theCollectionsListItsCollectionsAndARowOpensItsCatalog() {
        val root = startShop()
        // shown() is read again on every call, because the container's fragment changes as tabs
        // and rows are opened.
        fun shown() = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)
        var tab: View? = find(root.rootMenuView, "Collections")
        while (tab != null && !tab.hasOnClickListeners()) tab = tab.parent as? View
        tab!!.performClick()
        settle { shown()?.view?.let { find(it, "New in") } != null }
        assertTrue(shown() is CollectionListClassicFragment)
        var row: View? = find(shown()!!.requireView(), "New in")
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        // The "New in" row is pressed through its nearest ancestor with a click listener, and it
        // must open the catalog list with the tote.
        row!!.performClick()
        settle { shown()?.view?.let { find(it, "Canvas tote") } != null }
        assertTrue(shown() is CatalogListGrenadineClassicFragment)
    }

    @Test
    fun aRewardsDetailOpens() {
        val root = startShop()
        // The reward screen loads for the customer with id 101.
        GBAppUser.instance().customer = GBCustomer(JSONObject().put("id", "101"))
        // By its id only: the detail asks the server for the user's reward
        ProfileRewardDetailActivity.startActivity(root, "shop", rewardId = "r2")
        val detail = Robolectric.buildActivity(ProfileRewardDetailActivity::class.java, shadowOf(root).nextStartedActivity).setup().get()
        val screen = detail.window.decorView
        // "FIVE" is the reward's code, shown with its -€5.00 amount and the "My rewards" title.
        settle { find(screen, "FIVE") != null }
        assertNotNull(find(screen, "FIVE"))
        assertNotNull(find(screen, "-€5.00"))
        assertNotNull(find(screen, "My rewards"))
    }

    @Test
    fun theRewardsListKeepsTheLoadedPageWhenTheServerCannotBeReached() {
        startShop()
        GBAppUser.instance().customer = GBCustomer(JSONObject().put("id", "101"))
        // Gives the promo codes of a Success state, or null for any other state, so each wait
        // holds only once a list has loaded.
        fun rewardsOf(viewModel: MyRewardsViewModel) = (viewModel.myRewardsUiState.value as? MyRewardsUiState.Success)?.rewards?.map { it.promoCode }
        val first = MyRewardsViewModel().apply { loadRewards() }
        settle { rewardsOf(first) != null }
        assertEquals(listOf("WELCOME10", "FIVE"), rewardsOf(first))
        // With the server stopped, a new view model must still show customer 101's two codes,
        // taken from the page loaded before.
        ReplacementServer.stop()
        val again = MyRewardsViewModel().apply { loadRewards() }
        settle { rewardsOf(again) != null }
        // The sleep and idle give any late answer time to reach the main thread. The list must
        // still be unchanged afterwards.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("WELCOME10", "FIVE"), rewardsOf(again))
        // Another user's page was never loaded: the failure shows an empty list
        GBAppUser.instance().customer = GBCustomer(JSONObject().put("id", "102"))
        val other = MyRewardsViewModel().apply { loadRewards() }
        settle { rewardsOf(other) != null }
        // For customer 102 the failure gives a Success with an empty list, not an error state.
        assertEquals(emptyList<String>(), rewardsOf(other))
    }

    /** Puts the variant in the bag through the repository, as the quick buy buttons do. */
    private fun addToBag(variantId: String, quantity: Int) {
        var done = false
        // The variant has an id but an empty product. The callback sets done, and the wait also
        // requires quiet().
        val variant = GBVariant().apply { id = variantId; product = GBProduct() }
        CommerceRepository.getInstance().addToCartRequest(variant, quantity, quantity, BagRequestType.PUT, true, BagActionType.ADD) { done = true }
        settle { done && quiet() }
    }

    /**
     * Presses the Bag tab, reached through its nearest clickable ancestor, and returns the
     * container's fragment once it is a CommerceBagListFragment.
     */
    private fun openBag(root: FloatingTabBarRootBrowsingActivity): CommerceBagListFragment {
        var cell: View? = find(root.rootMenuView, "Bag")
        while (cell != null && !cell.hasOnClickListeners()) cell = cell.parent as? View
        cell!!.performClick()
        settle { root.supportFragmentManager.findFragmentById(R.id.view_fragment_container) is CommerceBagListFragment }
        return root.supportFragmentManager.findFragmentById(R.id.view_fragment_container) as CommerceBagListFragment
    }

    /** The quantity dropdown of the bag row that shows the product. */
    private fun quantityOf(bag: View, title: String): GBMatDropdown {
        var row: View? = find(bag, title)
        // Climbs until the view's parent has a GBMatDropdown as its second child. That dropdown is
        // the row's quantity box.
        while (row != null && (row.parent as? ViewGroup)?.let { it.childCount > 1 && it.getChildAt(1) is GBMatDropdown } != true) row = row.parent as? View
        return (row!!.parent as ViewGroup).getChildAt(1) as GBMatDropdown
    }

    @Test
    fun theBagChangesQuantitiesAndTakesAnArticleOut() {
        val root = startShop()
        settle { CommerceRepository.getInstance().bagRepository.gbBagLive.value != null && quiet() }
        addToBag("v1", 1)
        addToBag("v21", 1)
        val bag = openBag(root)
        settle { find(bag.requireView(), "Logo tee") != null }
        // Each line's title is laid out beside its quantity box
        assertTrue(find(bag.requireView(), "Logo tee")!!.width > quantityOf(bag.requireView(), "Logo tee").width)
        // Index 3 gives the tote quantity 3: with the tee's 1, the count goes from 2 to 4. Index 0
        // then takes the tee out, and the count falls to 3.
        quantityOf(bag.requireView(), "Canvas tote").spinner.setSelection(3)
        settle { bagCount(root).text.toString() == "4" && quiet() }
        quantityOf(bag.requireView(), "Logo tee").spinner.setSelection(0)
        settle { bagCount(root).text.toString() == "3" && quiet() }
        assertEquals(listOf("v1" to 3), CommerceRepository.getInstance().bagRepository.listBagItems.map { it.variant.id to it.quantity })
        // With only the tote left, the bag must allow checkout.
        assertEquals(CommerceBagErrorHandler.BagState.BAG_CHECKOUT_ENABLED, bag.errorHandler.mBagState.value)
    }

    @Test
    fun theBagCannotBeCheckedOutOnceAnArticleRunsOutOfStock() {
        // This test needs server data it can edit. So the running server is stopped and a new one
        // is started on a temporary copy of stubs/server/data.
        ReplacementServer.stop()
        val data = Files.createTempDirectory("server").toFile()
        File("stubs/server/data").copyRecursively(data)
        System.setProperty("replacement.server", "http://127.0.0.1:" + ReplacementServer.start(0, data))
        val root = startShop()
        settle { CommerceRepository.getInstance().bagRepository.gbBagLive.value != null && quiet() }
        addToBag("v1", 2)
        addToBag("v21", 1)
        // The tote sells out meanwhile
        val shop = File(data, "apps/43/commerce.json")
        // v1's entry is matched as exact text and its stock changed from 3 to 0. If the file's
        // spacing differs, nothing is replaced and the bag never becomes disabled.
        shop.writeText(shop.readText().replace("\"id\": \"v1\", \"price\": 18.0, \"compare_at\": 0, \"stock\": 3", "\"id\": \"v1\", \"price\": 18.0, \"compare_at\": 0, \"stock\": 0"))
        val bag = openBag(root)
        // Once the bag opens with a sold-out article, checkout must be disabled.
        settle { bag.errorHandler.mBagState.value == CommerceBagErrorHandler.BagState.BAG_CHECKOUT_DISABLED }
        assertEquals(CommerceBagErrorHandler.BagState.BAG_CHECKOUT_DISABLED, bag.errorHandler.mBagState.value)
        // Taking the sold-out tote out of the bag lets it go to checkout again
        quantityOf(bag.requireView(), "Canvas tote").spinner.setSelection(0)
        settle { bag.errorHandler.mBagState.value == CommerceBagErrorHandler.BagState.BAG_CHECKOUT_ENABLED }
        assertEquals(listOf("v21"), CommerceRepository.getInstance().bagRepository.listBagItems.map { it.variant.id })
    }

    @Test
    fun theBagReminderShowsWhenTheShopComesBackWithArticlesInTheBag() {
        // The controller is kept so the activity can be paused, stopped and started again.
        val controller = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java, testYourApp("43")).setup()
        val root = controller.get()
        settle { CommerceRepository.getInstance().bagRepository.gbBagLive.value != null && quiet() }
        addToBag("v1", 1)
        // The app goes to the background and comes back to the shop
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        controller.pause().stop()
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        controller.start()
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        controller.resume()
        // The reminder is found by its tag under the content view. It must name the tote in the
        // bag and offer "See bag".
        settle { root.findViewById<View>(android.R.id.content).findViewWithTag<View>(BagReminderManager.TAG) != null }
        val reminder = root.findViewById<View>(android.R.id.content).findViewWithTag<View>(BagReminderManager.TAG)
        assertNotNull(find(reminder, "Canvas tote"))
        assertNotNull(find(reminder, "See bag"))
    }
}

/*
 * Drives the classicV3 screens of the sample app 42 in Robolectric against a local replacement
 * server, using the server's stub users, articles and pushes. Before each test, startServer starts
 * the server and points the network manager at it through a system property. It then writes the
 * app's settings and languages into the sandbox cache and resets Settings; stopServer ends the
 * server after the test. The stores live as long as the process, so tests that need nobody logged
 * in call loggedOut, and logIn waits for a new user after a logout. Articles go through startRoot,
 * openNews, cell and detailText in that order: root activity, News list, scrolled cell, detail
 * activity built from the recorded intent, then the HTML handed to the page's WebView.
 */
package com.obvizo.v2.classicV3

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.R
import com.obvizo.v2.click
import com.obvizo.v2.find
import com.obvizo.v2.settle
import com.obvizo.v2.testYourApp
import com.obvizo.v2.texts
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities.SubscriptionLandingPageActivity
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3LongFragment
import com.obvizo.v2.classicV3.core.users.profile.fragments.ProfileListAdvancedFragment
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity
import com.obvizo.v2.core.articles.list.views.ArticleListImmersiveCell
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment
import com.obvizo.v2.core.common.fragments.NotFoundFragment
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.push.activities.PushListV3Activity
import com.obvizo.v2.classicV3.core.users.push.activities.PushSettingsV3Activity
import com.obvizo.v2.classicV3.core.users.push.data.PushV3Manager
import com.obvizo.v2.classicV3.core.users.push.views.PushSettingsV3Cell
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ReplacementServer
import java.io.File
import java.nio.file.Files

/**
 * The classicV3 screens of the sample app 42 against the replacement server: login, profile, push
 * history and settings, the subscription offer.
 */
@RunWith(RobolectricTestRunner::class)
class ClassicV3ScreensTest {

    @Before
    fun startServer() {
        // The value returned by start is used as the port of the URL, so every request of the app
        // goes to this test's server.
        System.setProperty(GBNetworkManager.REPLACEMENT_SERVER_PROPERTY, "http://127.0.0.1:" + ReplacementServer.start(0))
        // The settings and language stubs are written into the settings folder before
        // Settings.reset, so the app loads the app 42 stubs and not what an earlier test left
        // there.
        val settings = DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER)
        settings.saveText(File("stubs/server/data/apps/42/settings.json").readText(), Settings.SETTINGS_FILE)
        settings.saveText(File("stubs/server/data/apps/42/languages.json").readText(), "languages.json")
        Settings.reset()
    }

    @After
    fun stopServer() = ReplacementServer.stop()

    @Test
    @Config(qualifiers = "h1600dp") // the home's about widget leads to the profile
    fun theProfileSectionOpensTheLoginWhichRefusesAWrongPasswordAndAUsedEmailAndLogsTheUserIn() {
        // A user logged in by an earlier test would make the profile show the account instead of
        // the login entry.
        loggedOut()
        val root = startRoot()
        val home = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        // The home's widgets come from the server after setup, so the test waits until the entry's
        // text exists before clicking it.
        settle { find(home.requireView(), "My account") != null }
        click(home.requireView(), "My account")
        settle { root.supportFragmentManager.findFragmentById(R.id.view_fragment_container) is ProfileListAdvancedFragment }
        val profile = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        // Robolectric records the started activity instead of launching it; nextStartedActivity
        // gives that intent once, and it is built by hand below with the same extras.
        click(profile.requireView(), Languages.getLoginV3Login())
        val intent = shadowOf(root).nextStartedActivity
        assertEquals(ProfileLoginV3Activity::class.java.name, intent.component!!.className)

        // the login fragment of the app's template, made by the module's factory
        val login = Robolectric.buildActivity(ProfileLoginV3Activity::class.java, intent).setup().get()
        // The login activity puts its form straight into the content frame, so the fragment is
        // looked up there and not in a custom container.
        val form = login.supportFragmentManager.findFragmentById(android.R.id.content)!!
        assertTrue(form is LoginV3LongFragment)
        form.requireView().findViewById<EditText>(R.id.login_v3_email).setText("emma@demo-app.example")
        form.requireView().findViewById<EditText>(R.id.login_v3_password).setText("wrong-password")
        form.requireView().findViewById<View>(R.id.login_v3_submit).performClick()
        // The server's refusal comes back asynchronously, so the toast is awaited before its text
        // is compared.
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Wrong e-mail or password.", ShadowToast.getTextOfLatestToast())
        // A refused password leaves the login open and nobody logged in; either one being true
        // fails this check.
        assertFalse(login.isFinishing || GBApiUserHelper.isLoggedIn())

        // signing up with the e-mail of an account says that it is used
        form.requireView().findViewById<View>(R.id.login_v3_switch_mode).performClick()
        form.requireView().findViewById<EditText>(R.id.login_v3_name).setText("Emma")
        form.requireView().findViewById<CheckBox>(R.id.login_v3_terms).isChecked = true
        // The earlier refusal's toast is cleared, so the wait below only ends on the sign-up's own
        // answer.
        ShadowToast.reset()
        form.requireView().findViewById<View>(R.id.login_v3_submit).performClick()
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("This e-mail address is already used.", ShadowToast.getTextOfLatestToast())
        // The form goes back to login mode; the e-mail field keeps its text, so only the password
        // changes below.
        form.requireView().findViewById<View>(R.id.login_v3_switch_mode).performClick()

        form.requireView().findViewById<EditText>(R.id.login_v3_password).setText("emma5678")
        form.requireView().findViewById<View>(R.id.login_v3_submit).performClick()
        // A successful login finishes the login activity, which is the signal the wait uses.
        settle { login.isFinishing }
        assertTrue(login.isFinishing && GBApiUserHelper.isLoggedIn())
        // the profile shows again, with the user
        settle { texts(root.window.decorView).contains("emma@demo-app.example") }
        assertTrue(texts(root.window.decorView).contains(Languages.getProfileV3Logout()))
    }

    @Test
    @Config(qualifiers = "h1600dp") // the promo widget is the home's last
    fun thePromoWidgetOpensTheSubscriptionOffer() {
        loggedOut()
        val root = startRoot()
        val home = root.supportFragmentManager.findFragmentById(R.id.view_fragment_container)!!
        // The wait is on the widget's heading text, and the click is on its button text.
        settle { find(home.requireView(), "Go Premium") != null }
        click(home.requireView(), "Subscribe")
        val intent = shadowOf(root).nextStartedActivity
        assertEquals(SubscriptionLandingPageActivity::class.java.name, intent.component!!.className)
        val landing = Robolectric.buildActivity(SubscriptionLandingPageActivity::class.java, intent).setup().get()
        // the app's product from the products API, in its card
        settle { texts(landing.window.decorView).contains("Premium") }
        assertTrue(texts(landing.window.decorView).toString(),
            texts(landing.window.decorView).containsAll(listOf("Demo News Premium", "Premium", "Terms of service")))
        // a test app buys nothing
        landing.findViewById<View>(com.obvizo.v2.classicV3.R.id.view_action_button).performClick()
        assertEquals("Not available in the test app", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theSectionsThatClassicV3RefusesShowNotFound() {
        val settings = DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER)
        // Only the contact section's type is switched from form to chat. The match needs the
        // stub's exact spacing and newline; if they differ, replace changes nothing.
        settings.saveText(File("stubs/server/data/apps/42/settings.json").readText()
            .replace("\"contact\": {\n    \"type\": \"form\"", "\"contact\": {\n    \"type\": \"chat\""), Settings.SETTINGS_FILE)
        Settings.reset()
        // A contact section of type chat gives the not-found fragment, while the profile section
        // still gets its advanced list.
        assertTrue(NavigationAndDetailsFactory.createSectionFragment("contact") is NotFoundFragment)
        assertTrue(NavigationAndDetailsFactory.createSectionFragment("profile") is ProfileListAdvancedFragment)
    }

    @Test
    fun thePushHistoryListsThePushesAndOpensTheirSettings() {
        // The sectionId extra is what the push activity reads its section's settings from.
        val activity = Robolectric.buildActivity(PushListV3Activity::class.java, Intent().putExtra("sectionId", "profile")).setup().get()
        // The condition holds from the start, so the checks below rely only on what settle runs
        // before it first checks.
        settle { true }
        val list = activity.findViewById<GBRecyclerView>(com.obvizo.v2.classicV3.R.id.push_recycler_view)
        // The server's stub history for this section holds five pushes; each one is an adapter
        // item.
        assertEquals(5, list.adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(com.obvizo.v2.classicV3.R.id.empty_push_list_list).visibility)
        // the section shows scheduled pushes: its settings open from the bar
        click(activity.window.decorView, "Settings")
        assertEquals(PushSettingsV3Activity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRefusedSessionIsRefreshedOnceAndTheRequestFails() {
        // The refresh test needs a logged-in user with valid tokens before they are spoiled.
        logIn("lucas@demo-app.example", "lucas1234", "101")
        // Both the session token and the refresh token are overwritten, so the server refuses the
        // request and the refresh that follows it.
        JWTStoreManagement.dispatchAsyncAction(JWTActions.SetJWTokenAction("stale"))
        JWTStoreManagement.dispatchAsyncAction(JWTActions.SetRefreshTokenAction("stale"))
        // The wait checks only the refresh token, which is set by the second of the two
        // dispatches.
        settle { JWTStoreManagement.stateData?.refreshToken == "stale" }
        var answer: Boolean? = null
        // The observer keeps only the outcome of the user-details request and ignores every other
        // action.
        UserV3StoreManagement.onActionDispatched().observeForever {
            if (it is Actions.OnAPIResponse && it.apiRequestType == APIRequestType.GetUserDetails) answer = it.isSuccess
        }
        // A LiveData observer added with observeForever gets the latest value at once, which can
        // be an earlier request's answer, so it is cleared before the call.
        answer = null // the answer of an earlier request
        ClassicUserAuthenticationManager.getUserDetails()
        settle { answer != null }
        // With both tokens refused, the details request ends as a failure rather than retrying
        // without end.
        assertEquals(false, answer)
    }

    @Test
    fun pushSettingsSavedReachTheServer() {
        // The settings only load and save for a logged-in account, whose id is checked in the
        // stored records below.
        logIn("lucas@demo-app.example", "lucas1234", "101")
        val activity = Robolectric.buildActivity(PushSettingsV3Activity::class.java,
            Intent().putExtra("sectionId", "profile")).setup().get()
        settle { true }
        val rows = activity.findViewById<LinearLayout>(com.obvizo.v2.classicV3.R.id.push_v3_settings_list)
        // Every row of the list is cast to a settings cell; any other kind of child would throw
        // here.
        val cells = (0 until rows.childCount).map { rows.getChildAt(it) as PushSettingsV3Cell }
        // the three sample categories, the second one included
        assertTrue(cells.any { it.mPushId == Languages.getFakeText10() })
        val save = findSaveButton(activity.window.decorView)
        // Save is found by its label and stays disabled until a switch changes.
        assertFalse(save.isEnabled)

        // a changed switch enables Save, which sends every category to the user's account
        val turned = cells.first { it.mPushId == Languages.getFakeText8() }
        turned.findViewById<View>(com.obvizo.v2.classicV3.R.id.push_settings_v3_switch).performClick()
        assertTrue(save.isEnabled)
        // A successful save finishes the activity, which the wait below relies on.
        save.performClick()
        settle { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // The server keeps every communications record it received; only push-category records are
        // counted.
        val sent = ReplacementServer.stored("communications").filter { it.path("comtype").asText() == PushV3Manager.PUSH_CATEGORY_COMTYPE }
        // One record per cell with an id shows that Save sends every category, not only the
        // switched one.
        assertEquals(cells.count { it.mPushId != null }, sent.size)
        assertTrue(sent.all { it.path("user").asText() == "101" })
        // The switched category's record carries enabled true after the one click.
        assertTrue(sent.first { it.path("value").asText() == Languages.getFakeText8() }.path("enabled").asBoolean())
    }

    @Test
    fun aRestrictedArticleShowsItsLockedTextWithThePremiumStickerToWhomItsAccessDoesNotCover() {
        loggedOut()
        // The immersive variant restarts the server on a modified copy of the data before the root
        // is built.
        val root = startRoot(immersiveNews = true)
        val list = openNews(root)
        // in the immersive list, the restricted article's title carries the sticker, an open one's not
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf("1001", "1003").map {
            (cell(list, it) as ArticleListImmersiveCell).mItemTitleView.findViewById<View>(R.id.view_icon).visibility
        })
        // Logged out, the detail gives the locked text from the article's data, not its full body.
        assertEquals(LOCKED_TEXT, detailText(root, list, "1003"))

        // a user without the access reads no more
        logIn("lucas@demo-app.example", "lucas1234", "101")
        // openNews is called again on the same root, so the list and the detail are fetched again
        // after the login.
        assertEquals(LOCKED_TEXT, detailText(root, openNews(root), "1003"))
    }

    @Test
    fun aPremiumUserReadsTheRestrictedArticleWhole() {
        // This account holds the premium subscription in the server's users.
        logIn("emma@demo-app.example", "emma5678", "102")
        // The subscriptions arrive after the login itself, so the wait makes sure the root's
        // requests carry the access.
        settle { UserV3StoreManagement.selectorStore.getUserSubscriptions() == arrayListOf("premium") }
        val root = startRoot()
        // With access, the detail's HTML is the article's full text instead of the locked one.
        assertEquals("<p>Twelve libraries stay open until 9 pm on weekdays from January.</p>", detailText(root, openNews(root), "1003"))
    }

    /** Opens the News tab (from the home), and gives its list once it holds the section's articles. */
    private fun openNews(root: TabBarRootBrowsingActivity): AbsBaseListFragment {
        // Going to Home first makes the News click a tab change on every call, also on a second
        // call after a login.
        click(root.rootMenuView, "Home")
        click(root.rootMenuView, "News")
        // The safe cast gives null while the container still holds another fragment, and == true
        // treats that null as not ready.
        settle { (root.supportFragmentManager.findFragmentById(R.id.view_fragment_container) as? AbsBaseListFragment)?.getmItemsList()?.isNotEmpty() == true }
        return root.supportFragmentManager.findFragmentById(R.id.view_fragment_container) as AbsBaseListFragment
    }

    /**
     * Gives the laid-out row of the article with that id. The list is scrolled first, because
     * RecyclerView only binds holders near what is on screen. findViewHolderForAdapterPosition
     * gives null for rows that are not bound.
     */
    private fun cell(list: AbsBaseListFragment, id: String): View {
        val position = list.getmItemsList().indexOfFirst { it.id == id }
        list.recyclerView.scrollToPosition(position)
        settle { list.recyclerView.findViewHolderForAdapterPosition(position) != null }
        return list.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The text that the article's detail page shows, opened from its cell in the list. */
    private fun detailText(root: TabBarRootBrowsingActivity, list: AbsBaseListFragment, id: String): String {
        cell(list, id).performClick()
        // The cell click is recorded by the root's shadow, and that intent builds the detail
        // activity.
        val detail = Robolectric.buildActivity(ArticleDetailActivity::class.java, shadowOf(root).nextStartedActivity).setup().get()
        val pages = detail.mPager.getChildAt(0) as RecyclerView
        // The first child of the ViewPager2 is its inner RecyclerView; the current page's holder
        // exists only after it is bound.
        settle { pages.findViewHolderForAdapterPosition(detail.mPager.currentItem) != null }
        val page = pages.findViewHolderForAdapterPosition(detail.mPager.currentItem)!!.itemView
        // The title check makes sure the shown page is the requested article before its content is
        // returned.
        assertEquals(list.getmItemsList().first { it.id == id }.title, page.findViewById<TextView>(R.id.article_detail_title).text.toString())
        // The shadow WebView keeps the data of its last loadDataWithBaseURL call, which is the
        // HTML the page shows.
        return shadowOf(page.findViewById<WebView>(R.id.article_detail_content)).lastLoadDataWithBaseURL.data
    }

    /**
     * Searches the tree depth first for the navbar button labelled Save. A subtree without one
     * throws, and runCatching turns that into null, so the search goes on with the next sibling.
     * Only the outermost call lets the exception out.
     */
    private fun findSaveButton(view: View): CommonNavbarButton =
        if (view is CommonNavbarButton && view.text == Languages.getProfileV3PushSettingsSave()) view
        else (0 until ((view as? ViewGroup)?.childCount ?: 0)).firstNotNullOfOrNull {
            runCatching { findSaveButton((view as ViewGroup).getChildAt(it)) }.getOrNull()
        } ?: throw NoSuchElementException("no Save button")

    /**
     * Without immersiveNews, the server from startServer and the app 42 data are used as they are.
     */
    private fun startRoot(immersiveNews: Boolean = false): TabBarRootBrowsingActivity {
        if (immersiveNews) { // the server's data with the news section's list immersive (its fonts given)
            // The running server serves the stub folder, so it is stopped and started again on a
            // temporary copy that can be edited.
            ReplacementServer.stop()
            val data = Files.createTempDirectory("server").toFile()
            File("stubs/server/data").copyRecursively(data)
            val settings = File(data, "apps/42/settings.json")
            // The news list's condensed template is swapped for the immersive one with its font
            // sizes. The match needs the stub's exact text, and the rest of the data is untouched.
            settings.writeText(settings.readText().replace("\"template\": \"condensed\",", """"template": "immersive", "immersivetitle": {"font": {"size": 24}},
                "immersivesubtitle": {"font": {"size": 14}}, "immersivetext": {"font": {"size": 14}}, "immersiveauthor": {"font": {"size": 12}},"""))
            // The new server gets a new port, so the property is set again before the root
            // activity makes its requests.
            System.setProperty(GBNetworkManager.REPLACEMENT_SERVER_PROPERTY, "http://127.0.0.1:" + ReplacementServer.start(0, data))
        }
        // testYourApp gives the intent that opens app 42's root.
        return Robolectric.buildActivity(TabBarRootBrowsingActivity::class.java, testYourApp("42")).setup().get()
    }

    private fun logIn(email: String, password: String, id: String) {
        // Logging out first means the wait below can only be met by this login's user.
        loggedOut()
        ClassicUserAuthenticationManager.doLogin(email, password, false)
        settle { UserV3StoreManagement.stateData?.user?.id == id && UserV3StoreManagement.selectorStore.getIsLoggedIn() == true }
    }

    private companion object {
        /** Article 1003's locked text (content.json's lockedContent). */
        const val LOCKED_TEXT = "<p>Twelve libraries stay open later.</p><p>Subscribe to Premium to read on.</p>"
    }
}

/*
 * Runs the comments of app 42 end to end under Robolectric, against a replacement server started
 * fresh for each test on a free port. Each test goes through openFirstArticlesComments. It takes
 * the "test your app" intent, may rewrite the saved settings, and starts the tab-bar root. It then
 * opens the News tab, taps the first article's comment button and builds whichever activity that
 * click started. The comments helper flattens the rows of the comments list into their texts, so
 * assertions can index into them. The server address has to be set before any app code runs, and
 * the last test stops the server so that the report request fails.
 */
package com.obvizo.v2.core

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.click
import com.obvizo.v2.core.articles.list.fragments.ArticleListCondensedFragment
import com.obvizo.v2.core.articles.list.views.ArticleListCondensedCell
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.comments.standard.manager.CommentRequestManager
import com.obvizo.v2.core.comments.standard.manager.ReportStateType
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity
import com.obvizo.v2.data.Settings
import com.obvizo.v2.settle
import com.obvizo.v2.testYourApp
import com.obvizo.v2.texts
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.ReplacementServer
import java.net.URL

/**
 * The comments of an article of the sample app 42, from "test your app": its comment button in the
 * News list, the comments screen (list, post, report) and the Disqus thread.
 */
@RunWith(RobolectricTestRunner::class)
class CommentsTest {

    /**
     * Port 0 lets the server pick a free port. The returned port goes into the replacement.server
     * property before any activity is built, so requests of the test reach this local server.
     */
    @Before
    fun startServer() {
        System.setProperty("replacement.server", "http://127.0.0.1:${ReplacementServer.start(0)}")
    }

    /**
     * Runs after every test, including the one that has already stopped the server itself.
     */
    @After
    fun stopServer() = ReplacementServer.stop()

    /** From "test your app" on app 42, the News tab and the comment button of its first article: the screen it starts. */
    private fun openFirstArticlesComments(settings: (String) -> String = { it }): Activity {
        // testYourApp runs the "test your app" flow for app 42 and returns the intent it would
        // start next. The settings file it saved is read back below, so this call must come first.
        val next = testYourApp("42")
        val folder = DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER)
        // The settings lambda rewrites the saved settings text before the root starts, and
        // Settings.reset makes the next read load the rewritten file. The default identity lambda
        // keeps the settings as served. The !! fails the test if no settings file was saved.
        folder.saveText(settings(folder.getText(Settings.SETTINGS_FILE)!!), Settings.SETTINGS_FILE)
        Settings.reset()
        // setup() runs create, start and resume, so the root has built its tab bar when the next
        // line clicks it.
        val root = Robolectric.buildActivity(TabBarRootBrowsingActivity::class.java, next).setup().get()
        click(root.rootMenuView, "News")
        var list: ArticleListCondensedFragment? = null
        // settle polls until the container holds the condensed list fragment and that fragment has
        // items. The also keeps the fragment in list as a side effect, because the lambda itself
        // must return a Boolean.
        settle { (root.supportFragmentManager.findFragmentById(R.id.view_fragment_container) as? ArticleListCondensedFragment)?.also { list = it }?.getmItemsList()?.isNotEmpty() == true }
        // The RecyclerView gets no size on its own here. Measuring it and laying it out on a 1080
        // by 1920 box creates its view holders; without them findViewHolderForAdapterPosition(0)
        // would return null.
        list!!.recyclerView.measure(0, 0)
        list!!.recyclerView.layout(0, 0, 1080, 1920)
        val cell = list!!.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView as ArticleListCondensedCell
        // The comment button sits in the cell's toolbar, so a hidden toolbar would leave the click
        // below with nothing to reach.
        assertEquals(View.VISIBLE, cell.mToolbarContainerView.visibility)
        cell.mToolbarContainerView.findViewById<View>(R.id.cell_toolbar_item).performClick()
        // The click only records the intent on the root's shadow. The screen class is read from
        // the intent's component, so the same helper returns a CommentListActivity or a
        // DisqusCommentsActivity depending on the settings.
        val intent: Intent = shadowOf(root).nextStartedActivity
        val screen = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /**
     * Builds every row through the adapter instead of reading laid-out children, so every comment
     * is included even though the ListView is never laid out. The texts of all rows are flattened
     * into one list, in row order.
     */
    private fun comments(screen: Activity): List<String> {
        val list = screen.findViewById<ListView>(R.id.comments_list)
        return (0 until list.adapter.count).flatMap { texts(list.adapter.getView(it, null, list)) }
    }

    @Test
    fun anArticlesCommentButtonOpensItsCommentsNewestFirst() {
        val screen = openFirstArticlesComments()
        assertTrue(screen is CommentListActivity)
        // Comments load asynchronously, so settle waits until the adapter has rows.
        settle { comments(screen).isNotEmpty() }
        // The article's title is looked up on the whole window, outside the list.
        assertTrue(texts(screen.window.decorView).contains("Winter market opens on the river bank"))
        val shown = comments(screen)
        // Because the texts of all rows are flattened, the fixed indexes rely on each row giving
        // the same number of texts. The answer is expected before the question, newest first.
        assertEquals(listOf("Ann Lee", "Report"), shown.subList(0, 2))
        assertEquals("Yes, it is free for children under twelve.", shown[3])
        assertEquals("Is the skating rink free for children?", shown[7])
    }

    @Test
    fun aPostedCommentIsListedBackFirst() {
        val screen = openFirstArticlesComments()
        settle { comments(screen).isNotEmpty() }
        // The body is typed straight into the post field, and Send is found by its label anywhere
        // in the window.
        screen.findViewById<EditText>(R.id.comments_post_body).setText("Will it open on Sundays?")
        click(screen.window.decorView, "Send")
        // A total of 12 texts is the list with one more comment row. Index 3 is where the first
        // row's body sits, so the new comment comes first.
        settle { comments(screen).size == 12 }
        assertEquals("Will it open on Sundays?", comments(screen)[3])
        // The field is cleared once the comment has been posted.
        assertEquals("", screen.findViewById<EditText>(R.id.comments_post_body).text.toString())
    }

    @Test
    fun reportingACommentShowsTheReportMessage() {
        val screen = openFirstArticlesComments()
        settle { comments(screen).isNotEmpty() }
        val list = screen.findViewById<ListView>(R.id.comments_list)
        // The latest dialog is taken before the click, so the settle below waits for a new dialog
        // instead of matching the one already shown.
        val before = ShadowAlertDialog.getLatestAlertDialog() // the app's location alert, at its start
        // Row 1 is built fresh from the adapter. Its Report button sends a report for that row's
        // comment, which the server stores with the ids checked below.
        click(list.adapter.getView(1, null, list), "Report")
        // !== compares identity, so any new dialog ends the wait.
        settle { ShadowAlertDialog.getLatestAlertDialog() !== before }
        assertEquals("Thank you, the comment has been reported.",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString())
        // stored gives what the server kept from report requests. Entry 0 is the only report sent
        // in this test.
        assertEquals("1001-1", ReplacementServer.stored("comment_reports")[0]["comment_id"].asText())
        assertEquals("news", ReplacementServer.stored("comment_reports")[0]["section_id"].asText())
    }

    @Test
    fun withDisqusOnTheCommentButtonShowsTheArticlesDisqusThread() {
        // The replace works only if the settings text holds this exact fragment with this spacing.
        // Otherwise the settings stay as served, the button opens the standard list, and the
        // assertion below fails.
        val screen = openFirstArticlesComments { it.replace("\"disqusenabled\": false, \"disqusshortname\": \"\"", "\"disqusenabled\": true, \"disqusshortname\": \"demonews\"") }
        assertTrue(screen is DisqusCommentsActivity)
        // Depth-first search of the view tree that returns the first WebView found, or null.
        fun find(view: View): WebView? = view as? WebView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val webView = find(screen.window.decorView)!!
        // The loaded address carries the forum short name and the article id as query parameters.
        val url = shadowOf(webView).lastLoadedUrl
        assertTrue(url, url.contains("f=demonews") && url.contains("t_i=1001"))
        // The page is fetched directly, outside the WebView, and must contain the thread's
        // comments.
        val page = URL(url).readText()
        assertTrue(page, page.contains("Is the skating rink free for children?") && page.contains("Paul Martin"))
    }

    @Test
    fun anUnreachableServerGivesTheReportError() {
        // With the server stopped, the report request cannot connect. The test expects sendReport
        // to return a result whose state is ERROR.
        ReplacementServer.stop()
        assertEquals(ReportStateType.ERROR, runBlocking { CommentRequestManager().sendReport("news", "c8") }.reportState)
    }
}

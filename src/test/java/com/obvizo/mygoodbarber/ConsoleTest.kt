package com.obvizo.mygoodbarber

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.obvizo.mygoodbarber.activities.LoginActivity
import com.obvizo.mygoodbarber.activities.MyGBSplashScreenActivity
import com.obvizo.mygoodbarber.activities.PushListActivity
import com.obvizo.mygoodbarber.activities.PushPreviewActivity
import com.obvizo.mygoodbarber.activities.PushWriteActivity
import com.obvizo.mygoodbarber.activities.SupportActivity
import com.obvizo.mygoodbarber.activities.SupportWriteActivity
import com.obvizo.mygoodbarber.activities.WebzineGridActivity
import com.obvizo.mygoodbarber.datamodels.Webzine
import com.obvizo.mygoodbarber.utils.HashUtils
import com.obvizo.v2.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ReplacementServer
import java.time.Duration

/** The console's jobs, run through its own screens against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class ConsoleTest {

    @Before
    fun startServer() {
        val port = ReplacementServer.start(0)
        System.setProperty("replacement.server", "http://127.0.0.1:$port")
    }

    @After
    fun stopServer() = ReplacementServer.stop()

    @Test
    fun splashWithoutStoredLoginOpensLogin() {
        val splash = Robolectric.buildActivity(MyGBSplashScreenActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, settle(splash)?.component?.className)
    }

    @Test
    fun loginWithTheServersAccountOpensTheGridOfItsApps() {
        val grid = login("demo", "demo1234")!!
        assertEquals(WebzineGridActivity::class.java.name, grid.component?.className)
        val names = grid.getParcelableArrayListExtra<Webzine>("webzines")!!.map { it.name }
        assertEquals(listOf("Demo News", "Second Shop"), names)
        val prefs = app().getSharedPreferences(app().getString(R.string.preferences), Context.MODE_PRIVATE)
        assertEquals(HashUtils.toSHA1(("demo@" + HashUtils.toSHA1("demo1234".toByteArray())).toByteArray()), prefs.getString("hash", ""))
    }

    @Test
    fun aWrongPasswordShowsTheError() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(null, submitLogin(login, "demo", "wrong"))
        assertEquals(app().getString(R.string.err_wrong_userpass), login.findViewById<TextView>(R.id.login_error).text.toString())
    }

    @Test
    fun aPushCountsItsRecipientsIsSentAndComesBackInThePushList() {
        val grid = login("demo", "demo1234")!!
        val write = Robolectric.buildActivity(PushWriteActivity::class.java, tabIntent(grid)).setup().get()
        write.findViewById<EditText>(R.id.push_message).setText("Flash sale today")
        write.findViewById<View>(R.id.navbar_button_right).performClick()
        val previewIntent = shadowOf(write).nextStartedActivity
        assertEquals(PushPreviewActivity::class.java.name, previewIntent.component?.className)

        val preview = Robolectric.buildActivity(PushPreviewActivity::class.java, previewIntent).setup().get()
        settleUntil { preview.findViewById<TextView>(R.id.preview_recipients_header).text.isNotEmpty() }
        assertTrue(preview.findViewById<TextView>(R.id.preview_recipients_header).text.startsWith("8 "))

        preview.findViewById<View>(R.id.navbar_button_right).performClick()
        val listIntent = settle(preview)!!
        assertEquals(PushListActivity::class.java.name, listIntent.component?.className)
        val list = Robolectric.buildActivity(PushListActivity::class.java, listIntent).setup().get()
        settleUntil { texts(list.window.decorView).contains("Flash sale today") }
        assertTrue(texts(list.window.decorView).contains("Flash sale today"))
    }

    @Test
    fun aSupportMessageIsStoredAndListed() {
        val grid = login("demo", "demo1234")!!
        val write = Robolectric.buildActivity(SupportWriteActivity::class.java, tabIntent(grid)).setup().get()
        write.findViewById<EditText>(R.id.support_topic).setText("Push not received")
        write.findViewById<EditText>(R.id.support_message).setText("My push of today did not arrive.")
        write.findViewById<View>(R.id.navbar_button_right).performClick()
        val supportIntent = settle(write)!!
        assertEquals(SupportActivity::class.java.name, supportIntent.component?.className)

        val support = Robolectric.buildActivity(SupportActivity::class.java, supportIntent).setup().get()
        settleUntil { texts(support.window.decorView).contains("Push not received") }
        assertTrue(texts(support.window.decorView).contains("Push not received"))
    }

    private fun app() = RuntimeEnvironment.getApplication()

    /** Logs in through the login screen; answers the screen it opens, or null. */
    private fun login(id: String, password: String): Intent? =
        submitLogin(Robolectric.buildActivity(LoginActivity::class.java).setup().get(), id, password)

    private fun submitLogin(login: LoginActivity, id: String, password: String): Intent? {
        login.findViewById<EditText>(R.id.account_id).setText(id)
        login.findViewById<EditText>(R.id.account_pwd).setText(password)
        login.findViewById<View>(R.id.login_button).performClick()
        return settle(login)
    }

    /** The extras with which the tab bar opens a screen of the first app. */
    private fun tabIntent(grid: Intent): Intent {
        val webzines = grid.getParcelableArrayListExtra<Webzine>("webzines")!!
        return Intent().putExtra("webzine", webzines[0]).putParcelableArrayListExtra("webzines", webzines)
            .putExtra("loginInfo", grid.getParcelableExtra<android.os.Parcelable>("loginInfo")).putExtra("returnTo", "grid")
    }

    /** Runs the main looper while background tasks go on; answers the next activity started. */
    private fun settle(activity: Activity): Intent? {
        var started: Intent? = null
        settleUntil {
            started = shadowOf(activity).nextStartedActivity
            started?.component != null || activity.findViewById<TextView?>(R.id.login_error)?.text?.let {
                it.isNotEmpty() && it.toString() != app().getString(R.string.info_logging)
            } == true
        }
        return started
    }

    private fun settleUntil(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(100) {
            looper.idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(30)
        }
    }

    private fun texts(view: View): String = when (view) {
        is ViewGroup -> (0 until view.childCount).joinToString("\n") { texts(view.getChildAt(it)) }
        is TextView -> view.text.toString()
        else -> ""
    }
}

package com.obvizo.v2

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.obvizo.mygoodbarber.activities.LoginActivity
import com.obvizo.mygoodbarber.activities.TestYourAppActivity
import com.obvizo.mygoodbarber.datamodels.Webzine
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// What the app's tests share: waiting for the app's requests and the main looper, the texts that a
// screen shows, and "test your app" on a sample app of the replacement server.

/**
 * No request on its way, and its answer delivered to the main thread. A test waits for it after
 * a start whose own requests would otherwise land after the test's.
 */
fun quiet() = GBThreadPoolExecutor.instance().activeCount == 0 && GBThreadPoolExecutor.instance().queue.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle

/** Runs the main looper, its clock moving on, while the background work goes on, until [done] holds. */
fun settle(done: () -> Boolean) {
    val looper = shadowOf(Looper.getMainLooper())
    repeat(500) {
        looper.idleFor(Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(20)
    }
}

/** Runs what the main looper holds now while the background work goes on, until [condition] holds. */
fun waitFor(condition: () -> Boolean) {
    for (i in 0 until 200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(25)
    }
}

fun find(view: View, text: String): View? = when {
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
    else -> null
}

/** Clicks the view showing the text, or the nearest clickable view around it. */
fun click(root: View, text: String) {
    var view: View? = find(root, text)
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    assertNotNull("nothing clickable shows $text", view)
    view!!.performClick()
}

fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * "Test your app" on the console's app [appId], as the owner reaches it: login, the app's test
 * screen, the splash; the intent of the root that the splash opens. The screens before it are left
 * stopped, as the user leaves them.
 */
fun testYourApp(appId: String): Intent {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
    login.get().findViewById<EditText>(R.id.account_id).setText("demo")
    login.get().findViewById<EditText>(R.id.account_pwd).setText("demo1234")
    login.get().findViewById<View>(R.id.login_button).performClick()
    var grid: Intent? = null
    settle { shadowOf(login.get()).nextStartedActivity?.also { grid = it } != null }
    val webzines = grid!!.getParcelableArrayListExtra<Webzine>("webzines")!!
    val testYourApp = Robolectric.buildActivity(TestYourAppActivity::class.java,
        Intent().putExtra("webzine", webzines.first { it.webzineId == appId }).putParcelableArrayListExtra("webzines", webzines)).setup()
    testYourApp.get().findViewById<View>(R.id.native_container).performClick()
    val splashIntent = shadowOf(testYourApp.get()).nextStartedActivity
    assertEquals(SplashscreenActivity::class.java.name, splashIntent.component!!.className)
    val splash = Robolectric.buildActivity(SplashscreenActivity::class.java, splashIntent).setup()
    var next: Intent? = null
    settle { shadowOf(splash.get()).nextStartedActivity?.also { next = it } != null }
    listOf(login, testYourApp, splash).forEach { it.pause().stop() }
    return next!!
}

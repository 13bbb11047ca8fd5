package com.obvizo.host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.ReplacementServer
import java.io.File
import java.net.URI
import java.time.Duration

/**
 * The host of the app (the README's start command): starts the manifest's launcher activity under
 * Robolectric, follows each activity that the shown one starts, and writes every screen it reaches
 * as a PNG and a text dump of its views under target/screens, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    private val screens = File("target/screens").apply { mkdirs() }

    @Test
    fun launcherStartsAndItsScreensShow() {
        // the replacement server, where the host setting points every host of the app
        ReplacementServer.start(URI(System.getProperty("replacement.server", "http://127.0.0.1:8765")).port)
        // the providers that the system creates at the app's start
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.obvizo.v2.androidx-startup")
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val reached = ArrayList<String>()
        while (intent != null && reached.size < MAX_SCREENS) {
            val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            val next = settle(activity)
            reached.add(activityClass.simpleName)
            write(activity, "%02d-%s".format(reached.size, activityClass.simpleName))
            intent = next
        }
        ReplacementServer.stop()
        println("Screens reached: $reached (target/screens)")
        assertTrue(reached.isNotEmpty())
    }

    /** Runs the main looper, with its clock, while the app's background work goes on; answers the next activity started. */
    private fun settle(activity: Activity): Intent? {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(SETTLE_STEPS) {
            looper.idleFor(Duration.ofMillis(STEP_MS))
            Thread.sleep(STEP_MS / 4)
            val started = shadowOf(activity).nextStartedActivity
            if (started?.component != null) return started
        }
        return null
    }

    private fun write(activity: Activity, name: String) {
        val root = activity.window.decorView
        val width = root.width.takeIf { it > 0 } ?: 1080
        val height = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(screens, "$name.txt").writeText(dump(root, ""))
    }

    private fun dump(view: View, indent: String): String {
        if (view.visibility != View.VISIBLE) return ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).joinToString("") { dump(group.getChildAt(it), "$indent  ") } } ?: ""
        return "$indent${view.javaClass.simpleName}$id$text\n$children"
    }

    companion object {
        const val MAX_SCREENS = 8
        const val SETTLE_STEPS = 60
        const val STEP_MS = 100L
    }
}

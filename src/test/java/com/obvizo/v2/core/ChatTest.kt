/*
 * Tests chat pushes against the replacement server loaded with the settings of app 42. annWrites
 * stores a message in conversation c1 on the server and, unless told otherwise, passes a matching
 * push to FCMIntentService, which posts the notification. The tests open the activity named by the
 * notification's bubble or content intent and read its rows from the list adapter. The server's
 * conversation starts with three messages, so row counts are three plus Ann's messages.
 */
package com.obvizo.v2.core

import com.obvizo.v2.quiet
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.obvizo.v2.FCMIntentService
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.chat.detail.activities.ChatBubbleActivity
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.data.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ReplacementServer
import java.io.File

/** A chat push of the sample app: its notification, the conversation screen and its bubble, kept up to date. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /**
     * JUnit makes a new instance for each test, so each test reads the notifications of its own
     * application.
     */
    private val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun startServer() {
        System.setProperty(GBNetworkManager.REPLACEMENT_SERVER_PROPERTY, "http://127.0.0.1:" + ReplacementServer.start(0))
        val text = File("stubs/server/data/apps/42/settings.json").readText()
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(text, Settings.SETTINGS_FILE)
        Settings.reset()
    }

    @After
    fun stopServer() {
        // The condition is always true, but the wrapper also requires quiet(), so this waits for
        // pending requests before the server stops.
        waitFor { true }
        ReplacementServer.stop()
    }

    /** Ann writes in conversation c1 (the server keeps it) and, unless told, her chat pushes it to the app. */
    private fun annWrites(text: String, push: Boolean = true) {
        GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/chat/conversations/c1/messages", mapOf("text" to text, "sender" to "Ann"))
        // A new service is built and created for every push, so no state carries over between
        // pushes.
        if (push) Robolectric.buildService(FCMIntentService::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("type", "2"); putString("body", text); putString("exp", "Ann"); putString("conv", "c1"); putString("mId", "9")
        }))
    }

    private fun list(activity: Activity): ListView {
        // Depth-first search returning the first ListView; the !! fails the test when the screen
        // has none.
        fun find(view: View): ListView? = view as? ListView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)!!
    }

    private fun rows(activity: Activity): List<TextView> {
        val list = list(activity)
        // Passing a null convertView builds a fresh row for each position, and counting adapter
        // items includes rows that are off screen.
        return (0 until list.adapter.count).map { list.adapter.getView(it, null, list) as TextView }
    }

    /**
     * The full name is needed because this private function hides the top-level waitFor.
     */
    private fun waitFor(condition: () -> Boolean) = com.obvizo.v2.waitFor { condition() && quiet() }

    @Test
    fun aChatPushBubblesItsConversationWhichShowsMessagesThatCameInTheBackgroundOnResumeAndOthersAtOnce() {
        annWrites("Shall I bring a friend?")
        // single() also checks that the push posted exactly one notification.
        val bubbleIntent = shadowOf(notifications.allNotifications.single().bubbleMetadata!!.intent).savedIntent
        assertEquals(ChatBubbleActivity::class.java.name, bubbleIntent.component!!.className)
        val controller = Robolectric.buildActivity(ChatBubbleActivity::class.java, bubbleIntent).setup()
        // Four rows: the three stored messages plus Ann's.
        waitFor { rows(controller.get()).size == 4 }
        assertEquals(listOf("Hello, is the concert still on tonight?", "Yes, doors open at 8 pm.", "Great, see you there!", "Shall I bring a friend?"),
            rows(controller.get()).map { it.text.toString() })
        // the app user's own message on the right, Ann's on the left
        assertEquals(listOf(Gravity.START, Gravity.END, Gravity.START, Gravity.START), rows(controller.get()).map { it.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK })

        // While the bubble is stopped the push arrives in the background, and the new message only
        // shows once the bubble is resumed.
        controller.pause().stop()
        annWrites("He likes jazz.")
        controller.restart().start().resume()
        waitFor { rows(controller.get()).size == 5 }
        assertEquals("He likes jazz.", rows(controller.get()).last().text.toString())

        // While the bubble is resumed, a push shows in it at once.
        annWrites("We are on our way.")
        waitFor { rows(controller.get()).size == 6 }
        assertEquals("We are on our way.", rows(controller.get()).last().text.toString())
        // the bubble stands on its notification, which stays
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun theConversationScreenOfTheNotificationTakesItsNewMessagesInPlaceOfTheirNotification() {
        annWrites("Shall I bring a friend?")
        val intent: Intent = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals(ChatDetailActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(ChatDetailActivity::class.java, intent).setup().get()
        waitFor { rows(screen).size == 4 }

        annWrites("We are on our way.")
        waitFor { rows(screen).size == 5 }
        assertEquals("We are on our way.", rows(screen).last().text.toString())
        // The open screen takes the message, so no notification is left for it.
        assertEquals(0, notifications.allNotifications.size)
    }

    @Test
    fun theOlderPageFollowsWhenTheListShowsItsTop() {
        (1..22).forEach { annWrites("Message $it", push = false) }
        val screen = Robolectric.buildActivity(ChatDetailActivity::class.java, Intent().putExtra("conv", "c1")).setup().get()
        // The first page holds the newest twenty, Message 3 to Message 22.
        waitFor { rows(screen).size == 20 }
        // the newest twenty of the twenty-five
        assertEquals("Message 3", rows(screen).first().text.toString())

        // Showing the top of the list loads the older page, adding the five oldest above the
        // others.
        list(screen).setSelection(0)
        waitFor { rows(screen).size == 25 }
        assertEquals("Hello, is the concert still on tonight?", rows(screen).first().text.toString())
        assertEquals("Message 22", rows(screen).last().text.toString())
    }
}

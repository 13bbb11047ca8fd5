/*
 * Drives the messaging service directly with hand-built remote messages and reads what it posts
 * through Robolectric's shadow of the notification manager. A plain data message, a chat message
 * of type 2 and a message flagged for the console are tried in turn. A new token is checked in the
 * stat preferences file, whose name carries the sandbox prefix.
 */
package com.obvizo.v2

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FCMIntentServiceTest {

    private val service = Robolectric.buildService(FCMIntentService::class.java).create().get()
    private val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Each pair becomes a string extra of the bundle that the RemoteMessage wraps, so the service
     * sees them as the message's data.
     */
    private fun receive(vararg pairs: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage(Bundle().apply { pairs.forEach { putString(it.first, it.second) } }))

    @Test
    fun aDataMessageGivesItsNotificationAndAChatMessageItsChatNotification() {
        receive("title" to "Big news", "body" to "Read it now", "id_notif" to "7", "id_section" to "news")
        val push = notifications.allNotifications.single()
        assertEquals("Big news", push.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Read it now", push.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        assertEquals("news", shadowOf(push.contentIntent).savedIntent.getStringExtra("id_section"))

        receive("type" to "2", "body" to "Hello", "exp" to "Ann", "conv" to "c1", "mId" to "m1")
        // The chat notification is picked by its message category, because the first notification
        // is still posted; the count then shows that the chat message added exactly one.
        val chat = notifications.allNotifications.first { it.category == NotificationCompat.CATEGORY_MESSAGE }
        assertEquals("Ann", chat.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals(2, notifications.allNotifications.size)
    }

    @Test
    fun aMessageForTheConsoleIsLeftAlone() {
        receive("mygb" to "true", "title" to "Console", "body" to "Not for the app")
        // The console flag set to true means nothing is posted, even though the message carries a
        // title and a body.
        assertEquals(0, notifications.allNotifications.size)
    }

    @Test
    fun aNewTokenIsStored() {
        service.onNewToken("token-1")
        // The file name is built as the app builds it: the sandbox directory prefix in front of
        // the stat preferences name.
        val prefs = service.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        assertEquals("token-1", prefs.getString("deviceToken", null))
    }
}

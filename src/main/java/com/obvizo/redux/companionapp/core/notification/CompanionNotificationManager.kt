/*
 * Posts and removes one notification that opens CompanionAppActivity when tapped. On Android O and
 * later the constructor registers a high-importance channel, and generateNotification builds
 * against that channel id, so the channel exists before the first post. Posting and cancelling
 * both use the fixed id 200, so a second post replaces the first rather than adding another.
 */
package com.obvizo.redux.companionapp.core.notification

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.main.activity.CompanionAppActivity

class CompanionNotificationManager(private val mContext: Context) {
    private val COMPANION_NOTIFICATION_CHANNEL = "companion_channel"
    private val COMPANION_NOTIFICATION_CHANNEL_NAME = "companion_channel_name"
    private val COMPANION_NOTIFICATION_TITLE = "GBeedux Enabled"
    private val COMPANION_NOTIFICATION_CONTENT = "Click to open the companion app"
    private val NOTIFICATION_ID = 200

    /**
     * Set on each post. It is lateinit, so reading it before the first generateNotification
     * throws.
     */
    lateinit var mNotificationBuilder: NotificationCompat.Builder
    private var mNotificationManager: NotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
    }

    private fun createNotificationChannel() {
        // This repeats the init check so that the NotificationChannel calls stay guarded inside
        // the method itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id doubles as its visible name; the "name" constant goes into the description
            val channel =
                NotificationChannel(
                    COMPANION_NOTIFICATION_CHANNEL,
                    COMPANION_NOTIFICATION_CHANNEL,
                    NotificationManager.IMPORTANCE_HIGH)
            channel.description = COMPANION_NOTIFICATION_CHANNEL_NAME
            mNotificationManager.createNotificationChannel(channel)
        }
    }

    @SuppressLint("NewApi")
    fun generateNotification() {
        val openAppIntent = Intent(mContext, CompanionAppActivity::class.java)

        // From Android 12 (S) a PendingIntent must declare its mutability; below that, no flag is
        // passed.
        val flag =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_MUTABLE
            } else {
                0
            }

        // Request code 0 and an equal intent on every call, so later calls match the existing
        // PendingIntent.
        val appIntent = PendingIntent.getActivity(mContext,0, openAppIntent,flag)

        mNotificationBuilder =
            NotificationCompat.Builder(mContext,COMPANION_NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.ic_adb_24px)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(COMPANION_NOTIFICATION_TITLE)
                .setContentText(COMPANION_NOTIFICATION_CONTENT)
                .setContentIntent(appIntent)

        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build())
    }

    /**
     * Cancels by the same id generateNotification used; with nothing posted this has no effect.
     */
    fun dismissNotification() {
        mNotificationManager.cancel(NOTIFICATION_ID)
    }
}

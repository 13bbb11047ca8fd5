/*
 * Builds and posts the app's push notifications. generateNotification and generateChatNotification
 * each fill an Intent with the message's keys and pass it to builder, which picks or creates the
 * channel for the sound and wraps the intent in a PendingIntent; notify then posts the result. A
 * string key (the notification id, or the conversation for chat) is hashed by requestCode into
 * both the PendingIntent request code and the notification id. So a later message with the same
 * key replaces the earlier one, and cancelChatNotification can remove it by the same conversation.
 */
package com.obvizo.v2.core.notifications.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.detail.activities.ChatBubbleActivity;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;

/**
 * Turns the push messages that FCMIntentService receives into notifications that open the app
 * with the message's keys as extras.
 */
public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getSimpleName();
    public static final String CHANNEL_ID = "push_channel";
    public static final String CHAT_CHANNEL_ID = "chat_channel";
    public static final String ACTION_NEW_CHAT_MESSAGE = "com.obvizo.v2.NEW_CHAT_MESSAGE";
    /**
     * Desired height of the expanded chat bubble, passed to setDesiredHeight.
     */
    private static final int CHAT_BUBBLE_HEIGHT = 600;

    /**
     * A standard push: its title and body, its section, item or url to open, its thumbnail as the
     * large icon, its sound, and whether the launcher shows a badge for it.
     */
    public static void generateNotification(Context context, int number, String body, String idNotif, String sound,
                                            String url, String idSection, String idItem, String thumbnail,
                                            String title, boolean showBadge) {
        // These extras carry the message's notification id, url, section and item to the launched
        // screen.
        Intent intent = launchIntent(context);
        intent.putExtra("id_notif", idNotif);
        intent.putExtra("url", url);
        intent.putExtra("id_section", idSection);
        intent.putExtra("id_item", idItem);

        NotificationCompat.Builder builder = builder(context, CHANNEL_ID, showBadge, sound, intent, idNotif)
                .setContentTitle(Utils.isStringValid(title) ? title : context.getString(R.string.app_name))
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setNumber(number)
                .setBadgeIconType(showBadge ? NotificationCompat.BADGE_ICON_SMALL : NotificationCompat.BADGE_ICON_NONE);
        // The thumbnail is fetched on the calling thread before posting, so this call waits for
        // the download. A failed or undecodable download leaves the notification without a large
        // icon.
        Bitmap picture = Utils.isStringValid(thumbnail) ? download(thumbnail) : null;
        if (picture != null) {
            builder.setLargeIcon(picture);
        }
        notify(context, idNotif, builder);
    }

    /**
     * A chat message: the sender and the message, opening the conversation's screen, or its bubble
     * where the system shows bubbles. An open screen of the conversation hears of it through the
     * app-local ACTION_NEW_CHAT_MESSAGE broadcast.
     */
    public static void generateChatNotification(Context context, String body, String mId, String exp, String conv, String sound) {
        // A tap opens ChatDetailActivity while the bubble hosts ChatBubbleActivity, both with the
        // same message, sender and conversation extras.
        Intent intent = chatIntent(context, ChatDetailActivity.class, mId, exp, conv);
        PendingIntent bubbleIntent = PendingIntent.getActivity(context, requestCode(conv),
                chatIntent(context, ChatBubbleActivity.class, mId, exp, conv),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        NotificationCompat.Builder builder = builder(context, CHAT_CHANNEL_ID, true, sound, intent, conv)
                .setContentTitle(Utils.isStringValid(exp) ? exp : context.getString(R.string.app_name))
                .setContentText(body)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setBubbleMetadata(new NotificationCompat.BubbleMetadata.Builder(bubbleIntent,
                        IconCompat.createWithResource(context, R.drawable.icon))
                        .setDesiredHeight(CHAT_BUBBLE_HEIGHT)
                        .build());
        // The notification is keyed by conversation, so each new message of a conversation
        // replaces its previous notification.
        notify(context, conv, builder);
        // setPackage restricts the broadcast to this app's own receivers.
        context.sendBroadcast(new Intent(ACTION_NEW_CHAT_MESSAGE).setPackage(context.getPackageName())
                .putExtra("mId", mId).putExtra("conv", conv));
    }

    /** Removes the notification of the conversation's last message. */
    public static void cancelChatNotification(Context context, String conv) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(requestCode(conv));
    }

    private static Intent chatIntent(Context context, Class<?> screen, String mId, String exp, String conv) {
        return new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("mId", mId).putExtra("exp", exp).putExtra("conv", conv);
    }

    private static Intent launchIntent(Context context) {
        // getLaunchIntentForPackage returns null when the app has no launcher activity; an empty
        // Intent is used in that case.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        // NEW_TASK is needed to start an activity from a non-activity context such as a service.
        // CLEAR_TOP closes the screens above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private static NotificationCompat.Builder builder(Context context, String channelId, boolean showBadge, String sound,
                                                      Intent intent, String key) {
        Uri soundUri = soundUri(context, sound);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel keeps the sound it was created with, so each custom sound has its own channel.
            if (!soundUri.equals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))) {
                // For example, the sound "ding.mp3" found in raw gives the channel
                // "push_channel_ding.mp3". A missing or unknown sound resolves to the default and
                // keeps "push_channel".
                channelId = channelId + "_" + sound;
            }
            // Creating a channel whose id already exists does not change its sound or importance,
            // so this runs on every notification without altering an existing channel.
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(showBadge);
            channel.setSound(soundUri, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so for a given key the newest message's extras win.
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode(key), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setSound applies on versions before O; from O onwards the channel's sound is used.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.icon)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent);
    }

    /** The app's raw sound of that name, else the default notification sound. */
    private static Uri soundUri(Context context, String sound) {
        if (Utils.isStringValid(sound)) {
            // The file extension is stripped before the raw lookup, so "ding.mp3" looks up the raw
            // resource "ding". getIdentifier returns 0 when no such resource exists.
            int id = context.getResources().getIdentifier(sound.replaceFirst("\\.\\w+$", ""), "raw", context.getPackageName());
            if (id != 0) {
                return Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
            }
        }
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    private static Bitmap download(String url) {
        try {
            // Only RuntimeException is caught here. BitmapFactory.decodeStream returns null for
            // data it cannot decode, which the caller treats as no picture.
            return BitmapFactory.decodeStream(GBNetworkManager.instance().get(url, null).getDownloadStream());
        } catch (RuntimeException e) {
            GBLog.e(TAG, "Thumbnail not loaded: " + url, e);
            return null;
        }
    }

    private static int requestCode(String key) {
        // With a null key, the id comes from the current time in milliseconds cast to int, so it
        // is not derived from any key.
        return key != null ? key.hashCode() : (int) System.currentTimeMillis();
    }

    private static void notify(Context context, String key, NotificationCompat.Builder builder) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(requestCode(key), builder.build());
    }
}

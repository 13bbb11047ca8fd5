/*
 * Receives Firebase Cloud Messaging events and turns them into local notifications. A new
 * registration token is logged and handed to FirebaseMessagingManager. Each incoming data message
 * goes to NotificationUtils: if its type parses to 2 it becomes a chat notification, and any other
 * type becomes a general notification with a badge flag. Messages marked mygb=true are dropped.
 */
package com.obvizo.v2;

import androidx.annotation.NonNull;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.FirebaseMessagingManager;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class FCMIntentService extends FirebaseMessagingService {

    private static final String TAG = FCMIntentService.class.getSimpleName();

    /**
     * Returns true only when type is a numeric string whose integer value is 2.
     * NumberUtils.isNumber also accepts forms such as "2.0" or hex, which Integer.parseInt
     * rejects, so those land in the catch and yield false; null or blank input fails isNumber and
     * yields false.
     */
    public static Boolean isChat(String type) {
        if(NumberUtils.isNumber(type)) {
            try {
                return Integer.parseInt(type) == 2;
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onNewToken(@NonNull String latestRegistrationToken) {
        GBLog.d(TAG, "GCM Registration Token success : " + latestRegistrationToken);
        FirebaseMessagingManager.INSTANCE.updateDeviceToken(latestRegistrationToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Map<String, String> data = message.getData();

        // Data whose mygb value is exactly the string true is ignored; a missing or any other
        // value lets the message through.
        if (data != null && !(data.get("mygb") != null && data.get("mygb").equals("true"))) {
            if (isChat(data.get("type"))) {
                NotificationUtils.generateChatNotification(this,
                        data.get("body"),
                        data.get("mId"),
                        data.get("exp"),
                        data.get("conv"),
                        data.get("sound"));
            } else {
                final String badge = data.get("badge");
                // The badge shows when the value is absent or rejected by Utils.isStringValid, or
                // is exactly "1"; "0" or "2" hide it.
                final boolean showBadge = !Utils.isStringValid(badge) || badge.contentEquals("1");

                NotificationUtils.generateNotification(this, 0,
                        data.get("body"),
                        data.get("id_notif"),
                        data.get("sound"),
                        data.get("url"),
                        data.get("id_section"),
                        data.get("id_item"),
                        data.get("thumbnail"),
                        data.get("title"),
                        showBadge);
            }
        }
    }
}

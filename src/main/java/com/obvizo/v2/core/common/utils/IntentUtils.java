package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Intents to other apps and system screens.
 */
public class IntentUtils {

    /**
     * Opens the system settings screen of this app (permissions and so on).
     */
    public static void openAppSettingsSystem(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True when an installed app can handle the intent.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Shares an item's title and link through the system's share sheet.
     */
    /**
     * The dialer with the number ("tel:..."), for the user to call.
     */
    public static void dialNumber(Context context, String phoneNumberUrl) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumberUrl)));
    }

    /**
     * A new mail to the address, with its subject and text, in the user's mail app.
     */
    public static void sendMail(Context context, String subject, String text, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
    }

    public static void share(Context context, String title, String url, String itemId, String sectionId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Opens the page in the browser, as a Custom Tab does; with finishActivity, the calling
     * activity closes behind it.
     */
    public static void startCustomChromeTab(Context context, String url, String sectionId, boolean finishActivity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (finishActivity && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Opens the page in the app's browser (the Custom Tab) over the activity, if it is still there.
     */
    public static void openInternalBrowser(Object browserSettings, String url, java.lang.ref.WeakReference<Activity> activity) {
        if (activity.get() != null) {
            startInternalBrowser(activity.get(), url, null);
        }
    }

    /**
     * Opens a page that the app does not show itself (a link leaving a payment page, for instance).
     */
    public static void startInternalBrowser(Activity activity, String url, String sectionId) {
        startCustomChromeTab(activity, url, sectionId, false);
    }
}

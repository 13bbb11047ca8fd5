package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;

/**
 * Opens a link of the settings: a section in the root that is showing, or an address outside the
 * app.
 */
public class GBLinkNavigationController {

    public static void openLinkNavigation(Context context, GBLinkNavigation link) {
        openLinkNavigation(context, link, false);
    }

    /**
     * fromRoot: the link is an element of the root menu.
     */
    public static void openLinkNavigation(Context context, GBLinkNavigation link, boolean fromRoot) {
        if (link == null) {
            return;
        }
        switch (link.getType()) {
            case GBLINK_TYPE_SECTION:
                openSectionNavigation(context, link.getSectionid());
                break;
            case GBLINK_TYPE_URL:
            case GBLINK_TYPE_EXTERNAL:
                GBLinksManager.instance().processLink(context, link.getUrl(), null);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the section in the root activity of the context, or goes back to the root first.
     */
    public static void openSectionNavigation(Context context, String sectionId) {
        if (!Utils.isStringValid(sectionId)) {
            return;
        }
        Activity activity = findActivity(context);
        if (activity instanceof RootActivity) {
            ((RootActivity) activity).showSection(sectionId);
        } else if (context != null) {
            context.startActivity(GBLinksManager.instance().createRootIntent(context)
                    .putExtra(GBLinksManager.EXTRA_SECTION_ID, sectionId));
        }
    }

    static void openExternalUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

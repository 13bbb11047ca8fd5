package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity;
import com.obvizo.v2.data.Settings;

import java.util.Iterator;
import java.util.List;

/**
 * Goes back to the root, and follows the links found in the content: a link to a page of the app
 * ([app url]/[section id or pretty title]/...) opens that section, any other opens outside the app.
 */
public class GBLinksManager {

    public static final String EXTRA_SECTION_ID = "sectionId";
    public static final String EXTRA_NOT_FOUND = "notFound";

    private static GBLinksManager sInstance;

    public static synchronized GBLinksManager instance() {
        if (sInstance == null) {
            sInstance = new GBLinksManager();
        }
        return sInstance;
    }

    /**
     * The root activity of the app's browsing mode.
     */
    public static Class<? extends Activity> getRootActivityClass() {
        return Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR
                ? FloatingTabBarRootBrowsingActivity.class : TabBarRootBrowsingActivity.class;
    }

    /**
     * Opens a web page outside the app's screens, in the browser as a Custom Tab does.
     */
    public void goToCustomOrExternalWeb(Activity activity, String url, String sectionId) {
        IntentUtils.startCustomChromeTab(activity, url, sectionId, false);
    }

    Intent createRootIntent(Context context) {
        Intent intent = new Intent(context, getRootActivityClass())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public void navigateToRoot(Context context) {
        context.startActivity(createRootIntent(context).putExtra("navigateToRoot", true));
    }

    public void processLink(Context context, String url, String sectionId) {
        if (!Utils.isStringValid(url)) {
            return;
        }
        String linkedSectionId = getSectionIdOfAppUrl(url);
        if (linkedSectionId != null) {
            GBLinkNavigationController.openSectionNavigation(context, linkedSectionId);
        } else {
            GBLinkNavigationController.openExternalUrl(context, url);
        }
    }

    /**
     * As processLink(context, url, sectionId); the last argument asks for no other handling here.
     */
    public void processLink(Context context, String url, String sectionId, boolean unused) {
        processLink(context, url, sectionId);
    }

    /**
     * Follows a link inside the app: a deep link (DEEP_LINKING_CUSTOM_SCHEME + "section=..[&item=..]")
     * or a link to a page of the app opens that section. False for any other link, which is left to
     * the caller.
     */
    public boolean processInternalLink(String url, GBLinkContextBundle linkContext) {
        if (!Utils.isStringValid(url)) {
            return false;
        }
        String sectionId = url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)
                ? Uri.parse("?" + url.substring(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME.length())).getQueryParameter("section")
                : null;
        if (sectionId == null) {
            sectionId = getSectionIdOfAppUrl(url);
        }
        if (sectionId == null) {
            return false;
        }
        GBLinkNavigationController.openSectionNavigation(linkContext.getContext(), sectionId);
        return true;
    }

    /**
     * The screen of a content that the app does not have, shown in the root (from another screen,
     * the root is brought back first).
     */
    public void navigateToNotfound(Context context, String sectionId) {
        if (context instanceof RootActivity) {
            ((RootActivity) context).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.view_fragment_container, new NotFoundFragment()).commitAllowingStateLoss();
        } else {
            context.startActivity(createRootIntent(context).putExtra(EXTRA_NOT_FOUND, true));
        }
    }

    private String getSectionIdOfAppUrl(String url) {
        Uri uri = Uri.parse(url);
        Uri app = Uri.parse(GBApplication.getAppBaseUrl());
        List<String> segments = uri.getPathSegments();
        if (uri.getHost() == null || !uri.getHost().equalsIgnoreCase(app.getHost()) || segments.isEmpty()) {
            return null;
        }
        JsonNode sections = Settings.node("gbsettings", "sections");
        if (sections != null) {
            for (Iterator<String> ids = sections.fieldNames(); ids.hasNext(); ) {
                String id = ids.next();
                if (id.equals(segments.get(0)) || segments.get(0).equals(Settings.getString(sections.get(id), "prettytitle", null))) {
                    return id;
                }
            }
        }
        return null;
    }
}

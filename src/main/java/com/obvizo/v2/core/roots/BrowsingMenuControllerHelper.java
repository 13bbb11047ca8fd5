package com.obvizo.v2.core.roots;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;

/**
 * Actions sent to the root's menu from the screens it shows.
 */
public class BrowsingMenuControllerHelper {

    private BrowsingMenuControllerHelper() {
    }

    /**
     * Makes the root open its first section (its "navigateToHome" intent).
     */
    public static void sendOpenFirstSectionAction(Context context) {
        if (context instanceof AbsRootBrowsingActivity) {
            context.startActivity(new Intent(context, context.getClass()).putExtra("navigateToHome", true)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }
}

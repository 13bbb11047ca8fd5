package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;

/**
 * Sizes of the home widgets.
 */
public class WidgetUtils {

    /**
     * The height of a widget that fills the screen: under the navbar, the whole screen; below it,
     * the screen less the navbar.
     */
    public static int getHeightForFullScreenWidget(Context context, boolean belowNavbar, String sectionId) {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return belowNavbar ? height - NavbarUtils.getCollapsedNavbarHeight(sectionId) : height;
    }
}

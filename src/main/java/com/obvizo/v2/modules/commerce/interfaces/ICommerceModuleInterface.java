package com.obvizo.v2.modules.commerce.interfaces;

import android.app.Activity;

import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos;
import com.obvizo.v2.modules.IWidgetsFactoryModule;

/**
 * Bridge of the commerce module.
 */
public interface ICommerceModuleInterface {
    /**
     * Called on the first activity resumed after the app comes to the foreground: reminds the
     * user of a bag left with articles in it.
     */
    void initBagReminder(Activity activity);

    /**
     * The loaders and cells of the commerce home widgets.
     */
    IWidgetsFactoryModule getWidgetsFactoryModule();

    /**
     * The shop's general information, null until loaded.
     */
    GBCommerceBaseInfos getCommerceBaseInfos();

    /**
     * The bag, as the root menu's bag element shows it.
     */
    IBagModule getBagModule();
}

/*
 * Gives the app one lazily created manager for the commerce module. The base class builds the
 * bridge by reflection from the class name returned here, and treats the module as off when that
 * class is absent.
 */
package com.obvizo.v2.modules.commerce;

import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

public class GBCommerceModuleManager extends AbsBaseModuleManager<ICommerceModuleInterface> {

    private static GBCommerceModuleManager sInstance;

    public static synchronized GBCommerceModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBCommerceModuleManager();
        }
        return sInstance;
    }

    @Override
    public String getModuleName() {
        return "GBCommerceModule";
    }

    @Override
    public String getBridgeClassName() {
        return "com.obvizo.v2.commerce.module.GBCommerceModuleBridge";
    }
}

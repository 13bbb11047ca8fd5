/*
 * Gives the app one lazily created manager for the ads module. The base class builds the module's
 * bridge by reflection from the class name returned here, and treats the module as off when that
 * class is absent.
 */
package com.obvizo.v2.modules.ads;

import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;

/**
 * Manager through which the app reaches the ads module.
 */
public class AdsModuleManager extends AbsBaseModuleManager<IAdsModuleInterface> {

    private static AdsModuleManager sInstance;

    public static synchronized AdsModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdsModuleManager();
        }
        return sInstance;
    }

    @Override
    public String getModuleName() {
        return "GBAdsModule";
    }

    @Override
    public String getBridgeClassName() {
        return "com.obvizo.v2.ad.admob.module.GBAdsModuleBridge";
    }
}

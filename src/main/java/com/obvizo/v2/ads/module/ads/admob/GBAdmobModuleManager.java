/*
 * Gives the module framework, through AbsBaseModuleManager, the AdMob module's name and the fully
 * qualified name of its bridge class; one shared instance serves every caller.
 */
package com.obvizo.v2.ads.module.ads.admob;

import com.obvizo.v2.ads.module.ads.admob.interfaces.IAdmobModuleInterface;
import com.obvizo.v2.modules.AbsBaseModuleManager;

/**
 * Manager through which the ads module reaches the AdMob module.
 */
public class GBAdmobModuleManager extends AbsBaseModuleManager<IAdmobModuleInterface> {

    private static GBAdmobModuleManager sInstance;

    /**
     * Synchronized, so callers racing on the first call still share one instance.
     */
    public static synchronized GBAdmobModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBAdmobModuleManager();
        }
        return sInstance;
    }

    @Override
    public String getModuleName() {
        return "GBAdmobModule";
    }

    @Override
    public String getBridgeClassName() {
        return "com.obvizo.v2.ad.admob.module.GBAdmobModuleBridge";
    }
}

package com.obvizo.v2.commerce.module.payment.googlepay;

import com.obvizo.v2.commerce.module.payment.googlepay.interfaces.IPaymentGPayModuleInterface;
import com.obvizo.v2.modules.AbsBaseModuleManager;

/**
 * The Google Pay payment module. The app holds no bridge for it (Google Pay is not served
 * here), so the module is off.
 */
public class GBPaymentGPayModuleManager extends AbsBaseModuleManager<IPaymentGPayModuleInterface> {

    private static GBPaymentGPayModuleManager sInstance;

    public static synchronized GBPaymentGPayModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBPaymentGPayModuleManager();
        }
        return sInstance;
    }

    @Override
    public String getModuleName() {
        return "GBPaymentGPayModule";
    }

    @Override
    public String getBridgeClassName() {
        return "com.obvizo.v2.payment.googlepay.module.GBPaymentGPayModuleBridge";
    }
}

/*
 * Gives the base module manager the PayPal module's name and its bridge's fully qualified class
 * name, through one shared instance that getInstance creates on first use.
 */
package com.obvizo.v2.commerce.module.payment.paypal;

import com.obvizo.v2.commerce.module.payment.paypal.interfaces.IPaymentPaypalModuleInterface;
import com.obvizo.v2.modules.AbsBaseModuleManager;

/**
 * The PayPal payment module, through its bridge.
 */
public class GBPaymentPaypalModuleManager extends AbsBaseModuleManager<IPaymentPaypalModuleInterface> {

    private static GBPaymentPaypalModuleManager sInstance;

    /**
     * Synchronized, so two threads calling it at once still get a single instance.
     */
    public static synchronized GBPaymentPaypalModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBPaymentPaypalModuleManager();
        }
        return sInstance;
    }

    @Override
    public String getModuleName() {
        return "GBPaymentPaypalModule";
    }

    @Override
    public String getBridgeClassName() {
        return "com.obvizo.v2.payment.paypal.module.GBPaymentPaypalModuleBridge";
    }
}

/*
 * Hands the base module manager the Stripe module's name and its bridge's class name, from one
 * lazily created shared instance.
 */
package com.obvizo.v2.commerce.module.payment.stripe;

import com.obvizo.v2.commerce.module.payment.stripe.interfaces.IPaymentStripeModuleInterface;
import com.obvizo.v2.modules.AbsBaseModuleManager;

/**
 * The Stripe payment module (card, one-click card, PaymentSheet), through its bridge.
 */
public class GBPaymentStripeModuleManager extends AbsBaseModuleManager<IPaymentStripeModuleInterface> {

    private static GBPaymentStripeModuleManager sInstance;

    /**
     * Synchronized lazy creation, so concurrent first calls cannot build two managers.
     */
    public static synchronized GBPaymentStripeModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBPaymentStripeModuleManager();
        }
        return sInstance;
    }

    @Override
    public String getModuleName() {
        return "GBPaymentStripeModule";
    }

    @Override
    public String getBridgeClassName() {
        // Package and class must match the bridge exactly, because the name is only a string.
        return "com.obvizo.v2.payment.stripe.module.GBPaymentStripeModuleBridge";
    }
}

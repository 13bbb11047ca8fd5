/*
 * Gives the base module manager the sandbox module's name and its bridge's fully qualified class
 * name, from one shared instance created on the first call.
 */
package com.obvizo.v2.commerce.module.payment.sandbox;

import com.obvizo.v2.commerce.module.payment.sandbox.interfaces.IPaymentSandboxModuleInterface;
import com.obvizo.v2.modules.AbsBaseModuleManager;

/**
 * The sandbox payment module (the shop's test payments), through its bridge.
 */
public class GBPaymentSandboxModuleManager extends AbsBaseModuleManager<IPaymentSandboxModuleInterface> {

    private static GBPaymentSandboxModuleManager sInstance;

    public static synchronized GBPaymentSandboxModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBPaymentSandboxModuleManager();
        }
        return sInstance;
    }

    @Override
    public String getModuleName() {
        return "GBPaymentSandboxModule";
    }

    @Override
    public String getBridgeClassName() {
        // A plain string, so a renamed or moved bridge class breaks no build and shows only when
        // the name is used.
        return "com.obvizo.v2.payment.sandbox.module.GBPaymentSandboxModuleBridge";
    }
}
